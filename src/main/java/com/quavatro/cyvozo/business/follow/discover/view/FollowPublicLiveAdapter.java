/*
 * Supplies the discovery page's live list to a RecyclerView. Every view type gets a
 * FollowPublicLiveViewHolder, and binding hands the item at that position to the holder's
 * bindData.
 */
package com.quavatro.cyvozo.business.follow.discover.view;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.quavatro.cyvozo.base.ui.recycleview.adapter.BaseRecyclerAdapter;
import com.quavatro.cyvozo.base.ui.recycleview.item.ItemViewHolder;

/**
 * 发现页直播列表adapter
 */
public class FollowPublicLiveAdapter extends BaseRecyclerAdapter {

    public FollowPublicLiveAdapter(Context context) {
        super(context);
    }

    @Override
    public ItemViewHolder onCreateBaseViewHolder(final ViewGroup parent, int viewType) {
        return FollowPublicLiveViewHolder.create(mInflater, parent);
    }

    public void bindItem(ItemViewHolder holder, int position) {
        holder.bindData(getItem(position), position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateBaseViewHolder only returns ItemViewHolder instances.
        bindItem((ItemViewHolder)holder, position);
    }
}
