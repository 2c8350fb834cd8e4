/*
 * Adds two view types ahead of HomeHallDynamicAdapter's: -1 for NoDynamicHolder and 0 for the hall
 * header, and passes all other types to the parent. findPlaceholderPosition finds the first type-0
 * item. The removal overrides tell the FollowView to hide its loading state once the list has been
 * emptied.
 */
package com.quavatro.cyvozo.dynamiccomponent.adapter;

import android.content.Context;
import android.view.ViewGroup;

import com.quavatro.cyvozo.base.ui.recycleview.item.ItemData;
import com.quavatro.cyvozo.base.ui.recycleview.item.ItemViewHolder;
import com.quavatro.cyvozo.base.utils.collections.CollectionUtils;
import com.quavatro.cyvozo.dynamiccomponent.adapter.holder.HallHeaderHolder;
import com.quavatro.cyvozo.dynamiccomponent.adapter.holder.NoDynamicHolder;
import com.quavatro.cyvozo.dynamiccomponent.contract.FollowDynamicContract;

import java.util.List;

public class HomeHallHeaderAdapter extends HomeHallDynamicAdapter {

    /**
     * Called without a null check in remove and removeAll, so it must be non-null.
     */
    FollowDynamicContract.FollowView listener;

    public HomeHallHeaderAdapter(Context context, String pageName, String screenName, FollowDynamicContract.FollowView listener) {
        super(context, pageName, screenName);
        this.listener = listener;
    }

    @Override
    public ItemViewHolder onCreateBaseViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case -1:
                return new NoDynamicHolder(mInflater, parent);

            case 0:
                return HallHeaderHolder.create(mInflater, parent);

            default:
                return super.onCreateBaseViewHolder(parent, viewType);
        }
    }

    /**
     * 找到占位图位置
     */
    public int findPlaceholderPosition() {
        // Returns the index of the first non-null item with view type 0, or -1 if the list is
        // empty or has no such item; e.g. [null, 1001, 0] gives 2.
        List<ItemData> list = getData();
        if (CollectionUtils.isEmpty(list)) {
            return -1;
        }

        int count = list.size();
        for (int i = 0; i < count; i++) {
            ItemData itemData = list.get(i);
            if (itemData == null) {
                continue;
            }

            if (itemData.getViewType() == 0) {
                return i;
            }
        }

        return -1;
    }

    @Override
    public void remove(int position) {
        super.remove(position);
        // hideLoading fires only when this removal empties the list.
        if (getItemCount() == 0) {
            listener.hideLoading();
        }
    }

    @Override
    public void removeAll() {
        super.removeAll();
        // Always hides loading, because the list is empty after clearing.
        listener.hideLoading();
    }
}
