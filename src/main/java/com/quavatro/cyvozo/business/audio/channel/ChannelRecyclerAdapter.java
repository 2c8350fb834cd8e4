/*
 * Feeds the channel grid: it keeps its own copy of the HallItemModel rows given to setItems and
 * binds each to an AudioHomeRecLiveHolder built with the styling values passed to the constructor.
 * Every position below the item count reports view type 1, so that is the only holder type
 * created. Callers must call notifyDataSetChanged after setItems.
 */
package com.quavatro.cyvozo.business.audio.channel;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.quavatro.cyvozo.base.ui.recycleview.item.ItemViewHolder;
import com.quavatro.cyvozo.business.element.pv.HallItemModel;
import com.quavatro.cyvozo.business.hall.BaseTabRecyclerAdapter;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;

import java.util.ArrayList;
import java.util.List;

public class ChannelRecyclerAdapter extends BaseTabRecyclerAdapter {

    private static final String TAG = "a";

    private String tabType;
    private String from;
    private String channelTabKey;

    private String resourceBg;

    private String resourceBgColor;

    private ArrayList<String> gradientColor;

    private String resourceIcon;

    private String resourceText;

    private String recommendTabKey;

    /**
     * Stores the source, tab keys, tab type and resource styling; each value is passed unchanged
     * to every holder created.
     */
    public ChannelRecyclerAdapter(Context context, String fromSource, String channelTabKey, String tabType, String resourceBg, String resourceBgColor, ArrayList<String> gradientColor, String resourceIcon, String resourceText, String recommendTabKey) {
        super(context);
        this.from = fromSource;
        this.channelTabKey = channelTabKey;
        this.tabType = tabType;
        this.resourceBg = resourceBg;
        this.resourceBgColor = resourceBgColor;
        this.gradientColor = gradientColor;
        this.resourceIcon = resourceIcon;
        this.resourceText = resourceText;
        this.recommendTabKey = recommendTabKey;
    }

    private ArrayList<LiveModel> lives = new ArrayList();

    private ArrayList<HallItemModel> hallItems = new ArrayList();

    /**
     * Replaces the contents by copying, so the caller's list can be cleared afterwards without
     * changing what is shown; it does not notify.
     */
    public void setItems(List<HallItemModel> items) {
        hallItems.clear();
        hallItems.addAll(items);
    }

    @Override
    public ItemViewHolder newItemViewHolder(ViewGroup parent, int viewType) {
        if (1 == viewType) {
           return AudioHomeRecLiveHolder.create(inflater,
                    parent,
                    this.from,
                    channelTabKey,
                    this.tabType,
                    this.resourceBg,
                    this.resourceBgColor,
                    this.gradientColor,
                    this.resourceIcon,
                    resourceText,
                    this.recommendTabKey);
        }
        // Reached only for types other than 1, which getItemViewType does not return for positions
        // below getItemCount.
        return null;
    }

    public void bindItem(ItemViewHolder holder, int position) {
        holder.bindData(hallItems.get(position), position);
    }

    @Override
    public int getItemViewType(int position) {
        // Positions past the list get -1, which the view's span lookup would give the full row
        // width.
        if (position < hallItems.size()) {
            return 1;
        }
        return -1;
    }

    @Override
    public int getItemCount() {
        return hallItems.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because newItemViewHolder creates ItemViewHolders; the item at this
        // position is bound together with its position.
        bindItem((ItemViewHolder) holder, position);
    }
}
