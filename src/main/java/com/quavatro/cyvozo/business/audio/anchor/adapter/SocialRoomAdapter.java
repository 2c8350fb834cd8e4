/*
 * RecyclerView adapter that shows a list of FriendRoom entries, one name row each. It keeps its
 * own items list and routes getData, getItem and binding through getRoom, so the base class sees
 * the same rows. Rows are inflated from item_social_room into SocialRoomViewHolder, which receives
 * its room through bindData.
 */
package com.quavatro.cyvozo.business.audio.anchor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;


import com.quavatro.cyvozo.base.ui.recycleview.adapter.BaseRecyclerAdapter;
import com.quavatro.cyvozo.base.ui.recycleview.item.ItemViewHolder;
import com.quavatro.cyvozo.base.utils.collections.CollectionUtils;
import com.quavatro.cyvozo.business.audio.anchor.model.FriendRoomModel;
import com.quavatro.cyvozo.businessspecific.R;

import java.util.ArrayList;
import java.util.List;

public class SocialRoomAdapter extends BaseRecyclerAdapter<FriendRoomModel.FriendRoom> {

    private Context context;
    /**
     * Owned by the adapter: setData copies the caller's elements in, so later edits to the
     * caller's list do not change the rows.
     */
    private List<FriendRoomModel.FriendRoom> items = new ArrayList<FriendRoomModel.FriendRoom>();

    public SocialRoomAdapter(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public void setData(List<FriendRoomModel.FriendRoom> items) {

        // When CollectionUtils reports the input empty, the call returns early and the current
        // rows stay on screen rather than being cleared.
        if (CollectionUtils.isEmpty(items)) return;

        this.items.clear();
        this.items.addAll(items);

        notifyDataSetChanged();
    }

    @Override
    public ItemViewHolder onCreateBaseViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_social_room, parent, false);
        return new SocialRoomViewHolder(context, view);
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        bindRoom(holder, position);
    }

    public void bindRoom(ItemViewHolder holder, int position) {
        FriendRoomModel.FriendRoom room = getRoom(position);
        holder.bindData(room, position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Returns null past the end, for example position 3 when there are three rooms; the holder
     * skips null rooms when binding.
     */
    public FriendRoomModel.FriendRoom getRoom(int position) {
        List<FriendRoomModel.FriendRoom> data = this.getData();
        if (!CollectionUtils.isEmpty(data) && position < data.size()) {
            return data.get(position);
        }
        return null;
    }

    @Override
    public List<FriendRoomModel.FriendRoom> getData() {
        return this.items;
    }

    @Override
    public int getItemViewType(int position) {
        // The single view type 0 means every row shares the item_social_room layout.
        return 0;
    }

    @Override
    public FriendRoomModel.FriendRoom getItem(int position) {
        return getRoom(position);
    }
}
