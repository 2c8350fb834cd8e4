/*
 * Shows LiveFinishContriViewHolder rows inflated from one layout whatever the view type. bindItem
 * passes the item at each position to the holder's bindData, or null when the list is null or
 * empty, so the holder has to handle a null item.
 */
package com.quavatro.cyvozo.business.room.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.quavatro.cyvozo.base.ui.recycleview.adapter.BaseRecyclerAdapter;
import com.quavatro.cyvozo.base.ui.recycleview.item.ItemViewHolder;
import com.quavatro.cyvozo.business.room.livefinish.LiveFinishContriViewHolder;
import com.quavatro.cyvozo.businessspecific.R;

import java.util.List;

public class LiveFinishGiftRecyclerViewAdapter extends BaseRecyclerAdapter {

    public LiveFinishGiftRecyclerViewAdapter(Context context) {
        super(context);
    }

    @Override
    public ItemViewHolder onCreateBaseViewHolder(ViewGroup parent, int viewType) {
        View v;
        ItemViewHolder viewHolder = null;
        v = mInflater.inflate(R.layout.new_live_finish_host_item, parent, false);
        viewHolder = new LiveFinishContriViewHolder(v);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((ItemViewHolder) holder, position);
    }

    public void bindItem(ItemViewHolder holder, int position) {
        List<?> list = getData();
        Object item = null;
        // Only nullness and emptiness are checked; position is used as given, and bindData still
        // runs with null when the list has no entries.
        if (list != null && list.size() != 0) {
            item = list.get(position);
        }
        holder.bindData(item, position);
    }
}
