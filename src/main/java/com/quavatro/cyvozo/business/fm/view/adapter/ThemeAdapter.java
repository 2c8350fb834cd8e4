/*
 * Lists theme entries, each inflated from item_theme into an FmThemeItemHolder that receives the
 * adapter's from and tabKey. tabKey is read only when a holder is created, so setTabKey affects
 * only rows created afterwards.
 */
package com.quavatro.cyvozo.business.fm.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.quavatro.cyvozo.HomeHallComponent.R;
import com.quavatro.cyvozo.base.ui.recycleview.adapter.BaseRecyclerAdapter;
import com.quavatro.cyvozo.base.ui.recycleview.item.ItemViewHolder;
import com.quavatro.cyvozo.business.fm.view.item.FmThemeItemHolder;

/**
 * 电台主页主题Adapter
 */
public class ThemeAdapter extends BaseRecyclerAdapter {
    String tabKey;
    String from;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateBaseViewHolder only returns FmThemeItemHolder instances.
        bindItem((ItemViewHolder) holder, position);
    }

    public void setTabKey(String tabKey) {
        this.tabKey = tabKey;
    }

    public ThemeAdapter(Context context, String from) {
        super(context);
        this.from = from;
    }

    public void bindItem(ItemViewHolder holder, int position) {
        // Passes the raw element at this position straight to the holder, since this adapter's
        // element type is not parameterised.
        holder.bindData(data.get(position), position);
    }


    @Override
    public ItemViewHolder onCreateBaseViewHolder(ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_theme, parent, false);
        return new FmThemeItemHolder(view, from, tabKey);
    }
}
