/*
 * Binds host rows for the live-finish screen. Each row is inflated from
 * new_live_finish_host_item_layout into a LiveFinishHostViewHolder and receives the base adapter's
 * item at its position, or null when there is no data.
 */
package com.quavatro.cyvozo.business.room.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.quavatro.cyvozo.base.ui.recycleview.adapter.BaseRecyclerAdapter;
import com.quavatro.cyvozo.base.ui.recycleview.item.ItemViewHolder;
import com.quavatro.cyvozo.business.room.livefinish.LiveFinishHostViewHolder;
import com.quavatro.cyvozo.businessspecific.R;

public class NewLiveFinishHostRecyclerViewAdapter extends BaseRecyclerAdapter {

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        // The cast holds for holders made by onCreateBaseViewHolder; any other holder type throws
        // ClassCastException.
        ItemViewHolder baseHolder = (ItemViewHolder) holder;
        bindItem(baseHolder, i);

    }

    public NewLiveFinishHostRecyclerViewAdapter(Context context) {
        super(context);
    }


    @Override
    public ItemViewHolder onCreateBaseViewHolder(ViewGroup parent, int viewType) {

        View view;
        view = mInflater.inflate(R.layout.new_live_finish_host_item_layout, parent, false);
        return new LiveFinishHostViewHolder(view);

    }

    public void bindItem(ItemViewHolder holder, int position) {
        // A null or empty data list still binds the holder, passing null together with the
        // position; for example, position 0 on an empty list gets null instead of calling get.
        holder.bindData(getData() != null && getData().size() != 0 ? getData().get(position) : null, position);
    }

}
