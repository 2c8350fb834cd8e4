/*
 * Backs the preview contributor list's RecyclerView, binding each GiftContributorModel through a
 * PreviewContributorItemHolder. It mirrors the full-list adapter but uses the preview cell layout
 * and keeps the default item ids.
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
import com.quavatro.cyvozo.newcontributor.ui.holder.PreviewContributorItemHolder;

public class PreviewContributorAdapter extends BaseRecyclerAdapter {
    private Context context;
    private boolean showRank;

    public PreviewContributorAdapter(Context context, boolean showRank) {
        super(context);
        this.context = context;
        this.showRank = showRank;
    }

    @Override
    public ItemViewHolder onCreateBaseViewHolder(ViewGroup parent, int viewType) {
        View layout = mInflater.inflate(R.layout.cell_preview_contributor_new_infor_small, parent, false);
        // As in the full-list adapter, the holder always gets true for showRank, and this
        // adapter's flag goes in as preview.
        return new PreviewContributorItemHolder(layout, context, true, showRank);
    }

    @Override
    public void setOnItemClick(OnItemClickListener onItemClick) {
        super.setOnItemClick(onItemClick);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((ItemViewHolder) holder, position);
    }

    public void bindItem(ItemViewHolder holder, final int position) {
        // Null is passed for an empty list; the holder then returns without touching the row.
        holder.bindData(getData() != null && getData().size() != 0 ? getData().get(position) : null,position);
    }

    @Override
    public int getItemViewType(int position) {
        // Rows without a model, or flagged isNoneData, report type 0, but every type gets the same
        // holder.
        if (getData() == null || getData().size() == 0 || getData().get(position) == null) {
            return 0;
        }
        if (((GiftContributorModel) getData().get(position)).isNoneData) {
            return 0;
        }
        return 1;
    }
}
