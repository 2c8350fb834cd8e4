/*
 * Lays out a flat label list as rows of two in a RecyclerView. The row count is half the list size
 * rounded up, and bindItem maps row n to list indices 2n and 2n+1. The first three labels each get
 * their own style and all later labels share one. The right slot is hidden when the list length is
 * odd and the row is the last. The list is kept by reference from setLabels and read on every
 * bind.
 */
package com.quavatro.cyvozo.user.label.show;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quavatro.cyvozo.base.ui.dimen.DensityUtils;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.common.util.AppUtils2;
import com.quavatro.cyvozo.user.label.model.entity.LabelModel;
import com.quavatro.cyvozo.user.label.style.LabelStyleHelper;

import java.util.List;

/**
 * 每行显示两个标签
 */

class LabelAdapter extends RecyclerView.Adapter {

    private Context context;
    private LayoutInflater inflater;
    private List<LabelModel> labels;

    LabelAdapter(Context context) {
        this.inflater = LayoutInflater.from(context);
        this.context = context;
    }

    public void setLabels(List<LabelModel> labels) {
        this.labels = labels;
    }

    @Override
    public int getItemCount() {
        if (labels == null) {
            return 0;
        }
        // Rounds up so that an odd last label still gets its own row; for example, 5 labels give
        // (5+1)/2 = 3 rows.
        return (labels.size() + 1) / 2;
    }

    public LabelViewHolder createItemHolder(ViewGroup parent, int viewType) {
        View itemView = this.inflater.inflate(R.layout.label_show_view_item, parent, false);
        LabelViewHolder holder = new LabelViewHolder(itemView);
        holder.firstView = (TextView) itemView.findViewById(R.id.tv_first);
        holder.secondView = (TextView) itemView.findViewById(R.id.tv_second);
        return holder;
    }

    public void bindItem(LabelViewHolder holder, int position) {
        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
        // The margin is reset on every bind because holders are recycled, and the first row then
        // overrides it with 24dp.
        layoutParams.topMargin = DensityUtils.dpToPx(context, 7.5f);

        LabelModel label1 = labels.get(position * 2);
        holder.firstView.setText(context.getResources().getString(R.string.label_and_num, label1.getLabel_name(), AppUtils2.formatCountWithWan(label1.getLabel_count(), 1)));
        // position*2 == 0 is the left label of the first row (index 0), and position*2 == 2 is the
        // left label of the second row (index 2). Every other left label takes the shared colours.
        if (position * 2 == 0) {
            layoutParams.topMargin = DensityUtils.dpToPx(context, 24f);
            holder.firstView.setTextColor(context.getResources().getColor(R.color.inke_color_12));
            LabelStyleHelper.applyRoundedStyle(holder.firstView, R.color.inke_color_502, 20);
        } else if (position * 2 == 2) {
            holder.firstView.setTextColor(context.getResources().getColor(R.color.inke_color_12));
            LabelStyleHelper.applyRoundedStyle(holder.firstView, R.color.inke_color_503, 20);
        } else {
            holder.firstView.setTextColor(context.getResources().getColor(R.color.inke_color_521));
            LabelStyleHelper.applyRoundedStyle(holder.firstView, R.color.inke_color_522, 20);
        }
        holder.itemView.setLayoutParams(layoutParams);

        // True only when the right-hand index exists; for example, with 5 labels, row 2 needs
        // index 5, which is absent, so the slot is hidden.
        if (labels.size() > position * 2 + 1) {
            // Visibility is set back explicitly because a recycled holder may still be GONE from
            // an earlier bind.
            holder.secondView.setVisibility(View.VISIBLE);
            LabelModel label2 = labels.get(position * 2 + 1);
            holder.secondView.setText(context.getResources().getString(R.string.label_and_num, label2.getLabel_name(), AppUtils2.formatCountWithWan(label2.getLabel_count(), 1)));
            // Only index 1, the right label of the first row, gets its own background.
            if (position * 2 + 1 == 1) {
                holder.secondView.setTextColor(context.getResources().getColor(R.color.inke_color_12));
                LabelStyleHelper.applyRoundedStyle(holder.secondView, R.color.inke_color_504, 20);
            } else {
                holder.secondView.setTextColor(context.getResources().getColor(R.color.inke_color_521));
                LabelStyleHelper.applyRoundedStyle(holder.secondView, R.color.inke_color_522, 20);
            }
        } else {
            holder.secondView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        this.bindItem((LabelViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    public static class LabelViewHolder extends RecyclerView.ViewHolder {

        TextView firstView;
        TextView secondView;

        LabelViewHolder(View itemView) {
            super(itemView);
        }
    }
}
