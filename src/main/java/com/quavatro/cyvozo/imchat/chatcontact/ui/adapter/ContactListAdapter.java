/*
 * Backs a RecyclerView of group-list rows with two row kinds. getItemViewType maps each
 * IMChatGroupListEntity to type 1 for a banner or type 2 for a group row. onCreateBaseViewHolder
 * builds the matching holder. onBindViewHolder then gives each holder the click listener from the
 * constructor and binds that position's data.
 */
package com.quavatro.cyvozo.imchat.chatcontact.ui.adapter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.quavatro.cyvozo.base.ui.recycleview.item.ItemViewHolder;
import com.quavatro.cyvozo.base.ui.recycleview.item.OnItemClickListener;
import com.quavatro.cyvozo.base.ui.recycleview.adapter.BaseRecyclerAdapter;
import com.quavatro.cyvozo.imchat.chatcontact.entity.IMChatGroupListEntity;
import com.quavatro.cyvozo.imchat.chatcontact.ui.viewholder.BannerViewHolder;
import com.quavatro.cyvozo.imchat.chatcontact.ui.viewholder.GroupItemViewHolder;

public class ContactListAdapter extends BaseRecyclerAdapter {

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast assumes every holder came from onCreateBaseViewHolder, where both branches
        // return ItemViewHolder subclasses.
        bindItem((ItemViewHolder) holder, position);
    }

    private OnItemClickListener listener;

    @Override
    public ItemViewHolder onCreateBaseViewHolder(ViewGroup parent, int viewType) {
        // Only type 1 builds a banner. Any other value, including 2, falls through to a group row.
        if (1 == viewType) {
            return BannerViewHolder.create(mInflater, parent);
        }
        return GroupItemViewHolder.create(mInflater, parent);
    }


    public void bindItem(ItemViewHolder vh, int position) {
        // The listener is set again on every bind, so a recycled holder always carries this
        // adapter's listener.
        vh.setItemClickListener(listener);
        vh.bindData(getData().get(position), position);
    }

    @Override
    public int getItemViewType(int position) {
        // Every element of getData() must be an IMChatGroupListEntity, or this cast throws
        // ClassCastException. Entities whose isBinner() is true become type 1 and all others
        // become type 2.
        IMChatGroupListEntity groupListEntity = (IMChatGroupListEntity) getData().get(position);
        if (groupListEntity.isBinner()) {
            return 1;
        } else {
            return 2;
        }
    }

    public ContactListAdapter(Context context, OnItemClickListener listener) {
        super(context);
        this.listener = listener;
    }

}
