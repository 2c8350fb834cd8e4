/*
 * Binds each row as a FriendViewHolder and turns a row tap into an onFriendClick call carrying
 * that row's model. SearchListAdapter decides whether getItem reads the friend list or the search
 * results. This class only binds rows and forwards clicks, leaving the share action to a subclass.
 */
package com.quavatro.cyvozo.family.share;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.quavatro.cyvozo.base.ui.recycleview.item.ItemViewHolder;
import com.quavatro.cyvozo.userinfocomponent.api.entity.UserFollowingOrFanModel;

public abstract class FriendListAdapter extends SearchListAdapter {
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        bindItem((ItemViewHolder) viewHolder, i);
    }

    public FriendListAdapter(Context context) {
        super(context);
    }

    @Override
    public ItemViewHolder onCreateBaseViewHolder(ViewGroup viewGroup, int i) {
        return FriendViewHolder.create(viewGroup);
    }

    public void bindItem(ItemViewHolder itemViewHolder, int i) {
        if (itemViewHolder instanceof FriendViewHolder) {
            FriendViewHolder holder = (FriendViewHolder) itemViewHolder;
            holder.bindData((UserFollowingOrFanModel) getItem(i), i);
            holder.setItemClickListener(this::onItemClick);
        }
    }

    /**
     * The int from the holder is used as an adapter position, so the model comes from whichever
     * list is shown at click time.
     */
    private void onItemClick(View view, ItemViewHolder v, int id) {
        UserFollowingOrFanModel model = (UserFollowingOrFanModel) getItem(id);
        onFriendClick(model);
    }

    /**
     * call when click item
     */
    abstract void onFriendClick(UserFollowingOrFanModel model);

}
