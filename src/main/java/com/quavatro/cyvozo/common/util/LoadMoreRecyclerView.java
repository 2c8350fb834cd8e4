package com.quavatro.cyvozo.common.util;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A list that asks its listener for the next page once the user scrolls near its end. One page is
 * asked for at a time: the list waits for setLoadMoreComplete or setLoadMoreFailed before it asks
 * again.
 */
public class LoadMoreRecyclerView extends RecyclerView {

    /** How many items before the end the next page is asked for. */
    private static final int PRELOAD_ITEMS = 2;

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    private OnLoadMoreListener onLoadMoreListener;
    private boolean loading;

    public LoadMoreRecyclerView(Context context) {
        this(context, null);
    }

    public LoadMoreRecyclerView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoadMoreRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (dy > 0) {
                    checkLoadMore();
                }
            }
        });
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        this.onLoadMoreListener = listener;
    }

    /** The page asked for has arrived; the next one may be asked for. */
    public void setLoadMoreComplete() {
        loading = false;
    }

    /** The page asked for could not be had; scrolling to the end asks for it again. */
    public void setLoadMoreFailed() {
        loading = false;
    }

    private void checkLoadMore() {
        if (loading || onLoadMoreListener == null || getAdapter() == null || getLayoutManager() == null) {
            return;
        }
        int count = getLayoutManager().getItemCount();
        if (getChildCount() == 0 || count == 0) {
            return;
        }
        int lastVisible = getChildAdapterPosition(getChildAt(getChildCount() - 1));
        if (lastVisible >= count - 1 - PRELOAD_ITEMS) {
            loading = true;
            onLoadMoreListener.onLoadMore();
        }
    }
}
