/*
 * Scroll listener for a RecyclerView with a LinearLayoutManager that reports scroll start and idle
 * transitions and asks subclasses to load more while scrolling forward. Each scroll event
 * refreshes the public first and last visible positions, which canLoadMore can read.
 */
package com.quavatro.cyvozo.business.recommend.view.widget;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public abstract class LoadMoreScrollListener extends RecyclerView.OnScrollListener {
    public int firstVisibleItem;
    public int lastVisibleItem;
    private LinearLayoutManager layoutManager;
    private boolean idle = true;

    public abstract boolean canLoadMore();

    public abstract void loadMore();

    public abstract void onScrollStart();

    /**
     * The returned value is ignored by onScrollStateChanged.
     */
    public abstract boolean onScrollIdle();

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        // onScrollStart fires only on the first non-idle state after idle.
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            onScrollIdle();
            this.idle = true;
        } else if (this.idle) {
            onScrollStart();
            this.idle = false;
        }
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        if (this.layoutManager == null) {
            // Cached on the first scroll event; a layout manager that is not a LinearLayoutManager
            // makes this cast throw.
            this.layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        }
        this.firstVisibleItem = this.layoutManager.findFirstVisibleItemPosition();
        this.lastVisibleItem = this.layoutManager.findLastVisibleItemPosition();
        // A dy of zero passes too, so loadMore may run on every qualifying event; canLoadMore has
        // to block repeats while a load is in progress.
        if (recyclerView.getChildCount() > 0 && dy >= 0 && canLoadMore()) {
            loadMore();
        }
    }
}
