/*
 * Feeds a RecyclerView from one list of BaseItemInfo rows, where each row's mType chooses the
 * holder type. setItems replaces the whole list and refreshes every row. getItemViewType hands
 * mType to createHolder, which inflates the layout and builds the holder for that type, and
 * onBindViewHolder passes the row's item to that holder's bind.
 */
package com.quavatro.cyvozo.business.room.generialrank.holder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.quavatro.cyvozo.business.room.generialrank.bean.listinfo.BaseItemInfo;
import com.quavatro.cyvozo.business.room.generialrank.logic.GenerialRankLogger;
import com.quavatro.cyvozo.base.utils.collections.CollectionUtils;
import com.quavatro.cyvozo.businessspecific.R;

import java.util.ArrayList;

public class RankAdapter extends RecyclerView.Adapter {

    /**
     * The adapter's own list: setItems copies references into it, so later changes to the caller's
     * list are not seen until setItems is called again.
     */
    private ArrayList<BaseItemInfo> items = new ArrayList<>();

    public RankAdapter() {
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // The cast holds because every holder built by createHolder extends BaseRankViewHolder.
        bindViewHolder((BaseRankViewHolder) holder, position);

    }

    public void setItems(ArrayList<BaseItemInfo> datas) {
        // Clearing first means an empty list empties the adapter rather than keeping old rows.
        items.clear();
        if (!CollectionUtils.isEmpty(datas)) {
            items.addAll(datas);
        }
        GenerialRankLogger.logLogic("adapter mDatas:size:" + items.size());
        // Every row is redrawn, since no narrower change range is reported.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).mType;
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so an item's id changes whenever rows before it are added or
        // removed.
        return position;
    }

    // the view type is the item's mType
    public BaseRankViewHolder createHolder(ViewGroup parent, int type){
        View itemView;
        BaseRankViewHolder holder = null;
        // Types 0 through 6 each map to one layout and one holder; types 0 and 2 inflate the same
        // title layout but use different holders.
        switch (type) {
            case 0:
                itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.generial_rank_item_title_layout, parent, false);
                holder = new AreaTitleViewHolder(itemView);
                break;
            case 1:
                itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.generial_rank_item_b_layout, parent, false);
                holder = new AreaBViewHolder(itemView);
                break;
            case 2:
                itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.generial_rank_item_title_layout, parent, false);
                holder = new AreaCTitleHolder(itemView);
                break;
            case 3:
                itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.generial_rank_item_c_layout, parent, false);
                holder = new AreaCItemHolder(itemView);
                break;
            case 4:
                itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.generial_rank_item_c_extra_title_layout, parent, false);
                holder = new AreaCExtraTitleHolder(itemView);
                break;
            case 5:
                itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.generial_rank_item_c_extra_sender_layout, parent, false);
                holder = new AreaCSenderViewHolder(itemView);
                break;
            case 6:
                itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.generial_rank_item_c_extra_receiver_layout, parent, false);
                holder = new AreaCReceiverViewHolder(itemView);
                break;
        }
        return holder;
    }

    public void bindViewHolder(BaseRankViewHolder holder, int position) {
        holder.bind(items.get(position), position);
    }
}
