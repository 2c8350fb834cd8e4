/*
 * Recycler view holder whose item view is a RecWealthListView: create builds that view from the
 * inflater's context and the source, and bindData forwards each card with non-null data to it.
 */
package com.quavatro.cyvozo.business.recommend.view.wealth;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.quavatro.cyvozo.base.ui.recycleview.item.ItemViewHolder;
import com.quavatro.cyvozo.business.homehall.api.entity.card.HomeRecCard;

public class RecWealthViewHolder extends ItemViewHolder<HomeRecCard> {
    private RecWealthListView listView;

    public static RecWealthViewHolder create(LayoutInflater inflater, ViewGroup viewGroup, String source) {
        RecWealthListView listView = new RecWealthListView(inflater.getContext(), source);
        return new RecWealthViewHolder(listView);
    }

    public RecWealthViewHolder(RecWealthListView itemView) {
        super(itemView);
        this.listView = itemView;
    }

    @Override
    public void bindData(HomeRecCard cardData, int position) {
        if (cardData != null && cardData.data != null) {
            this.listView.setCardData(cardData);
        }
    }

    @Override
    protected boolean isClickEnabled() {
        // Holder-level clicks are reported as disabled; taps on banner pages are handled in
        // RecWealthListView.onItemClick.
        return false;
    }
}
