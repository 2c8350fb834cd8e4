/*
 * Backs the full contributor list's RecyclerView: each row inflates the same small contributor
 * cell and is bound by a GiftContributorItemHolder to the GiftContributorModel at its position.
 * The view type reports whether a row has real data, but row creation ignores it, so every row
 * looks alike and the holder decides what to show.
 */
package com.quavatro.cyvozo.newcontributor.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.quavatro.cyvozo.base.ui.recycleview.adapter.BaseRecyclerAdapter;
import com.quavatro.cyvozo.base.ui.recycleview.item.ItemViewHolder;
import com.quavatro.cyvozo.base.ui.recycleview.item.OnItemClickListener;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.legacy.business.api.entity.newcontributor.GiftContributorModel;
import com.quavatro.cyvozo.newcontributor.ui.holder.GiftContributorItemHolder;

public class GiftContributorAdapter extends BaseRecyclerAdapter {
    private Context context;
    private boolean showRank;

    public GiftContributorAdapter(Context context, boolean showRank) {
        super(context);
        this.context = context;
        this.showRank = showRank;
    }

    @Override
    public ItemViewHolder onCreateBaseViewHolder(ViewGroup parent, int viewType) {

        // The same layout is inflated for both view types, 0 and 1.
        View layout = mInflater.inflate(R.layout.cell_contributor_new_infor_small, parent, false);

        // The holder's showRank argument is always true here, and this adapter's showRank flag is
        // passed in the holder's preview position.
        return new GiftContributorItemHolder(layout, context, true, showRank);
    }

    @Override
    public void setOnItemClick(OnItemClickListener onItemClick) {
        super.setOnItemClick(onItemClick);
    }

    @Override
    public long getItemId(int position) {
        // Item ids equal positions, so an id follows the slot and not the contributor in it.
        return position;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((ItemViewHolder) holder, position);
    }

    public void bindItem(ItemViewHolder holder, final int position) {
        // With an empty or null list the holder gets null and its bindData returns at once,
        // leaving the row unchanged.
        holder.bindData(getData() != null && getData().size() != 0 ? getData().get(position) : null, position);
    }

    @Override
    public int getItemViewType(int position) {
        // Type 0 covers an empty list, a null entry or a model flagged isNoneData; all other rows
        // are type 1.
        if (getData() == null || getData().size() == 0 || getData().get(position) == null) {
            return 0;
        }
        if (((GiftContributorModel) getData().get(position)).isNoneData) {
            return 0;
        }
        return 1;
    }
}
