/*
 * Shows a flat list of live models. At bind time it wraps each one in a CustomGameHomeModel of
 * type 4097 that carries the tab key and a 1-based rank tag. The tab key also picks the holder:
 * "near_live" gets GameRecentCategoryHolder, and any other key gets a SmallItemViewHolder with no
 * click listener.
 */
package com.quavatro.cyvozo.business.tab.newgame.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.quavatro.cyvozo.base.ui.recycleview.adapter.BaseRecyclerAdapter;
import com.quavatro.cyvozo.base.ui.recycleview.item.ItemViewHolder;
import com.quavatro.cyvozo.business.tab.newgame.entity.CustomGameHomeModel;
import com.quavatro.cyvozo.business.tab.newgame.viewholder.GameRecentCategoryHolder;
import com.quavatro.cyvozo.business.tab.newgame.viewholder.SmallItemViewHolder;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;

import java.util.ArrayList;
import java.util.List;

public class LiveListAdapter extends BaseRecyclerAdapter {
    private Context context;
    private List<LiveModel> liveModels = new ArrayList();
    private int screenWidth;
    private String tabKey;

    /**
     * Only reachable through the public constructor, so every instance passes through the one that
     * sets tabKey.
     */
    private LiveListAdapter(Context context) {
        super(context);
        screenWidth = 0;
        this.context = context;

        screenWidth = context.getResources().getDisplayMetrics().widthPixels;

    }

    public LiveListAdapter(Context context, String tabKey) {
        this(context);
        this.tabKey = tabKey;
    }

    /**
     * Null leaves an empty list; otherwise the given list itself becomes the backing list, so
     * later changes to it show after the next notify.
     */
    public void setLiveModels(List<LiveModel> liveModels) {
        this.liveModels.clear();
        if (liveModels != null)
            this.liveModels = liveModels;
        this.notifyDataSetChanged();
    }

    @Override
    public ItemViewHolder onCreateBaseViewHolder(ViewGroup parent, int viewType) {
        // The choice rests only on tabKey, so every row in one adapter uses the same holder class.
        if (!"near_live".equals(tabKey))
            return SmallItemViewHolder.create(LayoutInflater.from(context), parent, screenWidth, null);
        else
            return GameRecentCategoryHolder.create(LayoutInflater.from(context), parent, screenWidth);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((ItemViewHolder) holder, position);
    }

    public void bindItem(ItemViewHolder holder, int position) {
        CustomGameHomeModel model = new CustomGameHomeModel();
        model.type = 4097;
        model.liveModel = liveModels.get(position);
        // The rank tag counts from one, so position 0 gets "1".
        model.tag = String.valueOf(position + 1);
        model.tab_key = tabKey;
        holder.bindData(model, position);
    }

    @Override
    public int getItemCount() {
        return liveModels.size();
    }
}
