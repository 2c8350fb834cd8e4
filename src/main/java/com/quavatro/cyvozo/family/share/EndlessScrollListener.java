/*
 * Requests more data from a subclass when a list comes to rest with its last item visible. Only
 * the settle to idle is checked, so motion alone never triggers loading, and layout managers other
 * than LinearLayoutManager are ignored.
 */
package com.quavatro.cyvozo.family.share;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public abstract class EndlessScrollListener extends RecyclerView.OnScrollListener {
    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);

        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
            RecyclerView.Adapter adapter = recyclerView.getAdapter();

            if (manager instanceof LinearLayoutManager) {
                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) manager;
                int lastPosition = linearLayoutManager.findLastVisibleItemPosition();
                // This fires on every settle at the end, not once: with 20 items the last visible
                // position 19 equals 20 - 1. An empty adapter also matches, because no visible
                // item reports -1, which equals 0 - 1.
                if (adapter != null && lastPosition == adapter.getItemCount() - 1) {
                    onLoadMore();
                }
            }

        }
    }

    /**
     * Call when the list scrolled to the end.
     */
    public abstract void onLoadMore();
}
