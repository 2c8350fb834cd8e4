package com.quavatro.cyvozo.common.util.adapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * The view holder of a {@link CementAdapter} row; items subclass it for the views they bind.
 */
public class EmptyViewHolder extends RecyclerView.ViewHolder {
    /** The item last bound to this holder, unbound when the holder is recycled. */
    AdapterItem<?> boundItem;

    public EmptyViewHolder(View itemView) {
        super(itemView);
    }
}
