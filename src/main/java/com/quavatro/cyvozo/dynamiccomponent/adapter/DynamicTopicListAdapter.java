/*
 * Maps view types to holders for a topic's feed list. Types 1000 through 1005 go to
 * FeedHolderFactory, which receives the type. Type 10002 goes to FooterHolderFactory.
 */
package com.quavatro.cyvozo.dynamiccomponent.adapter;

import android.content.Context;
import android.view.ViewGroup;

import com.quavatro.cyvozo.base.ui.recycleview.adapter.InkeBaseRecyclerAdapter;
import com.quavatro.cyvozo.base.ui.recycleview.item.ItemViewHolder;
import com.quavatro.cyvozo.dynamiccomponent.adapter.holder.FeedHolderFactory;
import com.quavatro.cyvozo.dynamiccomponent.adapter.holder.FooterHolderFactory;

public class DynamicTopicListAdapter extends InkeBaseRecyclerAdapter {


    public DynamicTopicListAdapter(Context context) {
        super(context);
    }


    @Override
    public ItemViewHolder onCreateBaseViewHolder(ViewGroup parent, int viewType) {
        ItemViewHolder itemViewHolder = null;
        switch (viewType) {
            case 1000:
            case 1001:
            case 1002:
            case 1003:
            case 1004:
            case 1005:
                itemViewHolder = FeedHolderFactory.create(this.mInflater, parent, viewType);
                break;

            case 10002:
                itemViewHolder = FooterHolderFactory.create(this.mInflater, parent);
                break;

            default:
                break;
        }

        // For any other view type, itemViewHolder keeps its null starting value and null is
        // returned.
        return itemViewHolder;
    }

}
