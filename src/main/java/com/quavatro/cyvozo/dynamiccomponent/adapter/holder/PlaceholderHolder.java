package com.quavatro.cyvozo.dynamiccomponent.adapter.holder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quavatro.cyvozo.base.ui.recycleview.item.ItemViewHolder;

/**
 * An empty row for feed items whose type the list does not show; it takes no room.
 */
public class PlaceholderHolder extends ItemViewHolder<Object> {

    public static PlaceholderHolder create(LayoutInflater inflater, ViewGroup parent, String from, String source) {
        View view = new View(parent.getContext());
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        return new PlaceholderHolder(view);
    }

    public PlaceholderHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void bindData(Object data, int position) {
    }
}
