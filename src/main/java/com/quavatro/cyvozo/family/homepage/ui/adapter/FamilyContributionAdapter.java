/*
 * Binds a plain list of contribution tasks, with no load-more footer, and hands each task to the
 * FamilyContributionItemView inside its row.
 */
package com.quavatro.cyvozo.family.homepage.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.quavatro.cyvozo.base.ui.recycleview.adapter.BaseRecyclerAdapter;
import com.quavatro.cyvozo.base.utils.collections.CollectionUtils;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.family.homepage.entity.FamilyContributionEntity;
import com.quavatro.cyvozo.family.homepage.ui.FamilyContributionItemView;

import java.util.List;

/**
 * 贡献榜adapter
 */

public class FamilyContributionAdapter extends BaseRecyclerAdapter {

    public FamilyContributionAdapter(Context context) {
        super(context);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Binds directly, with no footer check, because this adapter adds no extra rows.
        bindData((com.quavatro.cyvozo.base.ui.recycleview.item.ItemViewHolder) holder, position);
    }

    @Override
    public com.quavatro.cyvozo.base.ui.recycleview.item.ItemViewHolder onCreateBaseViewHolder(ViewGroup parent, int viewType) {
        return new ContributionViewHolder(mInflater
                .inflate(R.layout.family_contribution_item, parent, false));
    }

    public void bindData(com.quavatro.cyvozo.base.ui.recycleview.item.ItemViewHolder holder, int position) {
        List data = getData();
        // Returns without binding when there is no data, so an empty list never reaches
        // get(position).
        if (CollectionUtils.isEmpty(data)) return;
        holder.bindData(data.get(position), position);
    }

    class ContributionViewHolder extends com.quavatro.cyvozo.base.ui.recycleview.item.ItemViewHolder<FamilyContributionEntity.ContributionData.ContributionTask> {

        FamilyContributionItemView contributionItemView;

        public ContributionViewHolder(View itemView) {
            super(itemView);
            contributionItemView = itemView.findViewById(R.id.family_contribution_item);
        }

        @Override
        public void bindData(FamilyContributionEntity.ContributionData.ContributionTask contributionTask, int pos) {
            // All per-task display work is done by the item view.
            contributionItemView.setData(contributionTask);
        }
    }
}
