/*
 * Scroll listener that triggers paging. On each downward scroll, while load-more is enabled and no
 * load is running, it finds the last visible adapter position. Once that position is within
 * threshold of the end, it calls onLoading, inserts one slot at the end for a status row, and then
 * calls loadMore. Subclasses supply the loading state and the load itself.
 */
package com.quavatro.cyvozo.base.ui.recycleview.helper;

import androidx.recyclerview.widget.RecyclerView;

/**
 * RecyclerView onScrolled Helper
 */
public abstract class LoadMoreScrollListener extends RecyclerView.OnScrollListener {
    public static String TAG = "c";
    protected int totalItemCount;
    protected int lastVisiblePosition;
    private int threshold = 1;
    private VisibleItemFinder helper;

    public LoadMoreScrollListener(int threshold) {
        this.threshold = threshold;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        if (!this.isLoadMoreEnabled()) {
            return;
        }
        if (dy > 0 && !isLoading()) {
            totalItemCount = recyclerView.getAdapter().getItemCount();
            helper = VisibleItemFinder.create(recyclerView);
            lastVisiblePosition = helper.findLastVisiblePosition();
            // Example: with threshold 1 and 20 items, a last visible position of 19 meets 19 >=
            // 19.
            if (lastVisiblePosition >= totalItemCount - threshold) {
                onLoading();
                // 更新状态视图
                recyclerView.getAdapter().notifyItemInserted(totalItemCount);
                loadMore(totalItemCount);
            }
        }
    }

    public abstract void loadMore(int lastPosition);

    public boolean isLoadMoreEnabled() {
        return true;
    }

    public abstract boolean isLoading();

    public abstract void onLoading();
}
