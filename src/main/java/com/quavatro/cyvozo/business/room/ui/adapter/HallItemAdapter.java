/*
 * Fills a RecyclerView with HallItemModel rows, each built by RecLiveViewHolder and configured
 * with the source, recommend, resource, tag and extra strings given to the constructor. setItems
 * replaces the adapter's own list, and getItemCount, getItemViewType and bindItem all read that
 * same list, so a row exists only for an index inside it.
 */
package com.quavatro.cyvozo.business.room.ui.adapter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.base.ui.recycleview.item.ItemViewHolder;
import com.quavatro.cyvozo.business.element.pv.HallItemModel;
import com.quavatro.cyvozo.business.hall.BaseTabRecyclerAdapter;
import com.quavatro.cyvozo.business.room.ui.view.RecLiveViewHolder;
import com.quavatro.cyvozo.logger.IKLog;

import java.util.ArrayList;
import java.util.List;

public class HallItemAdapter extends BaseTabRecyclerAdapter {
    /**
     * Owned by the adapter: setItems copies references into it, so later changes to the caller's
     * list do not show until setItems is called again.
     */
    private ArrayList<HallItemModel> items = new ArrayList<>();
    private String sourceFrom;
    private String recommendType;
    private String liveFrom;
    private String extra1;
    private String extra2;
    private String extra3;
    private String extra4;
    private String resourceBg;
    private String resourceIcon;
    private ArrayList<String> tags;

    public HallItemAdapter(Context context, String sourceFrom, String recommendType, String liveFrom, String resourceBg, String resourceIcon, ArrayList<String> tags, String extra1, String extra2, String extra3, String extra4) {
        super(context);
        this.sourceFrom = sourceFrom;
        this.recommendType = recommendType;
        this.liveFrom = liveFrom;
        this.resourceBg = resourceBg;
        this.resourceIcon = resourceIcon;
        this.tags = tags;
        this.extra1 = extra1;
        this.extra2 = extra2;
        this.extra3 = extra3;
        this.extra4 = extra4;
    }

    /**
     * Clears before adding, so an empty list empties the adapter; nothing here triggers a redraw,
     * which is left to the caller.
     */
    public void setItems(List<HallItemModel> item) {
        this.items.clear();
        this.items.addAll(item);
    }

    @Override
    public ItemViewHolder newItemViewHolder(ViewGroup parent, int viewType) {
        ItemViewHolder holder = null;
        // Type 1 is the only one getItemViewType returns for an index in range, so every real row
        // takes this branch; any other type only logs in debug builds and returns a null holder.
        if (1 == viewType) {
            holder = RecLiveViewHolder.create(inflater, parent, sourceFrom, recommendType, liveFrom, resourceBg, resourceIcon, tags, extra1, extra2, extra3, extra4);
        } else {
            if (ServiceLocator.getInstance().isDebug()) {
                IKLog.verbose("onCreateRecycleViewHolder: viewType:" + viewType);
            }
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast relies on every holder coming from newItemViewHolder, which only builds
        // ItemViewHolder instances.
        bindItem((ItemViewHolder) holder, position);
    }

    public void bindItem(ItemViewHolder holder, int position) {
        holder.bindData(items.get(position), position);
    }

    @Override
    public int getItemViewType(int position) {
        // With three items, positions 0 to 2 return 1; getItemCount also stops at the size, so -1
        // is reached only for an index past the end.
        if (position < items.size()) {
            return 1;
        }

        return -1;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
