package com.quavatro.cyvozo.business.fm.view.item;

import android.view.View;

import com.quavatro.cyvozo.base.ui.recycleview.item.ItemViewHolder;

/**
 * A cell of the FM hall and channel lists: it knows the page it is shown on (from) and the tab
 * (tabKey), which its clicks report.
 */
public abstract class FmItemHolder<T> extends ItemViewHolder<T> {
    protected final String from;
    protected final String tabKey;

    public FmItemHolder(View itemView, String from, String tabKey) {
        super(itemView);
        this.from = from;
        this.tabKey = tabKey;
    }
}
