/*
 * Appends one extra "loading more" row after the data rows of a BaseRecyclerAdapter list, and asks
 * loadMoreListener for the next page each time that row is bound while hasMore is true. An empty
 * or null page given to setData, addAll or add turns hasMore off and hides the row. Subclasses
 * bind the real rows in bindData, and the holder bound at the footer position is cast to
 * LoadingViewHolder.
 */
package com.quavatro.cyvozo.family.homepage.ui.adapter;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.quavatro.cyvozo.base.ui.recycleview.adapter.BaseRecyclerAdapter;
import com.quavatro.cyvozo.base.ui.recycleview.item.ItemViewHolder;
import com.quavatro.cyvozo.base.ui.recycleview.item.LoadingViewHolder;
import com.quavatro.cyvozo.base.utils.collections.CollectionUtils;

import java.util.List;

/**
 * 带加载更多的adapter 逻辑
 */

public abstract class BaseAutoLoadMoreAdapter<FT> extends BaseRecyclerAdapter {

    /**
     * Holds the most recently bound footer holder, so later data calls can hide it; it is null
     * until the footer is bound for the first time.
     */
    private LoadingViewHolder loadMoreHolder;

    /**
     * Starts true; no method here sets it back to true once a page comes back empty.
     */
    public boolean hasMore = true;

    public BaseAutoLoadMoreAdapter(Context context) {
        super(context);
    }

    @Override
    public int getItemCount() {
        // An empty list has no footer at all; 3 items give a count of 4.
        return super.getItemCount() == 0 ? 0 : super.getItemCount() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // 列表末尾额外的加载更多条目
        if (position > 0 && (position - super.getItemCount()) == 0) {
            // With 3 items, position 3 is the footer. The position > 0 check stops position 0 from
            // counting as the footer when the list is empty.
            return Integer.MAX_VALUE;
        }
        return super.getItemViewType(position);
    }

    @Override
    public void setData(List list) {
        // Only an empty list ends paging here; a non-empty list does not reset hasMore.
        super.setData(list);
        if (CollectionUtils.isEmpty(list)) {
            hasMore = false;
            setLoadMoreVisibility(View.GONE);
        }
    }

    @Override
    public void addAll(List list) {
        // An empty page means there is nothing more to load, so nothing is appended.
        if (CollectionUtils.isEmpty(list)) {
            hasMore = false;
            setLoadMoreVisibility(View.GONE);
        } else {
            super.addAll(list);
        }
    }

    @Override
    public void add(Object ft) {
        // A null item is taken as the end-of-data signal and is not added.
        if (ft == null) {
            hasMore = false;
            setLoadMoreVisibility(View.GONE);
        } else {
            super.add((FT) ft);
        }
    }

    public abstract void bindData(com.quavatro.cyvozo.base.ui.recycleview.item.ItemViewHolder holder, int position);

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        dispatchBind((ItemViewHolder) holder, position);
    }

    public void dispatchBind(ItemViewHolder holder, int position) {
        if (handleLoadMoreItem(holder, position)) {
            return;
        }
        bindData(holder, position);
    }

    private boolean handleLoadMoreItem(com.quavatro.cyvozo.base.ui.recycleview.item.ItemViewHolder holder, int position) {
        if (getItemViewType(position) == Integer.MAX_VALUE) {
            loadMoreHolder = (LoadingViewHolder) holder;
            // Every rebind of the footer while hasMore is true calls onLoadMore again.
            if (hasMore && loadMoreListener != null) {
                holder.bindData("正在加载", position);
                setLoadMoreVisibility(View.VISIBLE);
                loadMoreListener.onLoadMore();
            } else {
                holder.itemView.setVisibility(View.GONE);
            }
            return true;
        }
        return false;
    }

    protected void setLoadMoreVisibility(int visibility) {
        if (loadMoreHolder != null) {
            loadMoreHolder.itemView.setVisibility(visibility);
        }
    }

    public LoadMoreListener loadMoreListener;

    public interface LoadMoreListener {
        void onLoadMore();
    }
}
