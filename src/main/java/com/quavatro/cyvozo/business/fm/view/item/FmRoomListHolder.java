package com.quavatro.cyvozo.business.fm.view.item;

import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quavatro.cyvozo.business.fm.view.adapter.ThemeAdapter;
import com.quavatro.cyvozo.business.homehall.api.entity.card.HomeRecCard;

/**
 * A theme card's rooms (card.data.fms) in a sideways list.
 */
public class FmRoomListHolder extends FmItemHolder<HomeRecCard> {
    public final RecyclerView fmRecyclerView;
    private final ThemeAdapter adapter;

    public static FmRoomListHolder create(ViewGroup parent, String from, String tabKey) {
        RecyclerView recyclerView = new RecyclerView(parent.getContext());
        recyclerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        recyclerView.setLayoutManager(new LinearLayoutManager(parent.getContext(), LinearLayoutManager.HORIZONTAL, false));
        return new FmRoomListHolder(recyclerView, from, tabKey);
    }

    public FmRoomListHolder(RecyclerView recyclerView, String from, String tabKey) {
        super(recyclerView, from, tabKey);
        this.fmRecyclerView = recyclerView;
        this.adapter = new ThemeAdapter(recyclerView.getContext(), from);
        this.adapter.setTabKey(tabKey);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void bindData(HomeRecCard card, int position) {
        adapter.clear();
        if (card != null && card.data != null && card.data.fms != null) {
            adapter.addAll(card.data.fms);
        }
        adapter.notifyDataSetChanged();
    }
}
