/*
 * Binds convene list entries to the grid. Each holder is created by GroupChatInfoViewHolder with
 * the token given at construction. Each bind looks up the entry at the position in the base
 * adapter's data list and hands it to the holder.
 */
package com.quavatro.cyvozo.group.chat.view.contract;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.quavatro.cyvozo.base.ui.recycleview.adapter.BaseRecyclerAdapter;
import com.quavatro.cyvozo.base.ui.recycleview.item.ItemViewHolder;
import com.quavatro.cyvozo.group.chat.view.holder.GroupChatInfoViewHolder;
import com.quavatro.cyvozo.legacy.business.api.entity.convene.ListConveneEntity;

public class GroupChatInfoAdapter extends BaseRecyclerAdapter {

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        bindViewHolder((ItemViewHolder) holder, position);
    }

    private String token;
    public GroupChatInfoAdapter(Context context, String token) {
        super(context);
        this.token = token;
    }


    @Override
    public ItemViewHolder onCreateBaseViewHolder(ViewGroup parent, int viewType) {
        return GroupChatInfoViewHolder.create(mInflater, parent, token);
    }

    /**
     * Positions outside the data list and null entries are skipped without calling bindData, so
     * the holder keeps whatever it last showed instead of throwing.
     */
    public void bindViewHolder(final ItemViewHolder holder, final int position) {
        if (position < 0 || position >= getData().size()) return;
        ListConveneEntity item = (ListConveneEntity) getData().get(position);
        if (item == null) return;
        holder.bindData(item, position);
    }

}
