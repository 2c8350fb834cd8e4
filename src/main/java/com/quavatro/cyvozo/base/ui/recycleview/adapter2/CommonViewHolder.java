/*
 * A RecyclerView holder that wraps an already built item view; HeaderFooterAdapter uses it to hold
 * header and footer views.
 */
package com.quavatro.cyvozo.base.ui.recycleview.adapter2;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class CommonViewHolder extends RecyclerView.ViewHolder {

    private SparseArray<View> views;
    private View contentView;
    private Context context;

    public CommonViewHolder(Context context, View itemView) {
        super(itemView);
        this.context = context;
        this.contentView = itemView;
        this.views = new SparseArray<View>();
    }

    /**
     * Builds a holder whose itemView is the given view, the same as calling the constructor.
     */
    public static CommonViewHolder create(Context context, View view) {
        return new CommonViewHolder(context, view);
    }

}
