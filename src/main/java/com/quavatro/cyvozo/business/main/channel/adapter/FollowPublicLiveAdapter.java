/*
 * Shows a list of one kind of row: every view type gets a FollowPublicLiveViewHolder, and binding
 * hands the item at each position to that holder.
 */
package com.quavatro.cyvozo.business.main.channel.adapter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.quavatro.cyvozo.base.ui.recycleview.adapter.BaseRecyclerAdapter;
import com.quavatro.cyvozo.base.ui.recycleview.item.ItemViewHolder;
import com.quavatro.cyvozo.business.main.channel.adapter.holder.FollowPublicLiveViewHolder;

public class FollowPublicLiveAdapter extends BaseRecyclerAdapter {

    public FollowPublicLiveAdapter(Context context) {
        super(context);
    }

    @Override
    public ItemViewHolder onCreateBaseViewHolder(ViewGroup parent, int viewType) {
        // viewType is ignored, so all rows use the same layout.
        return FollowPublicLiveViewHolder.create(mInflater, parent);
    }

    public void bindItem(ItemViewHolder holder, int position) {
        holder.bindData(getItem(position), position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateBaseViewHolder only creates ItemViewHolder subclasses.
        bindItem((ItemViewHolder) holder,position);
    }
}
