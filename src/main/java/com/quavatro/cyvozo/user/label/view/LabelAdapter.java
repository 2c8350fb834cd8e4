/*
 * Binds a list of LabelModel tags to a RecyclerView as selectable text chips and keeps at most
 * three of them selected. setLabels must be called first. It stores the list, takes up to three
 * already-selected models as the initial set and copies them into the live selection. Each bind
 * sets margins by position, gives the model a lasting random color index and wires a click that
 * toggles selection. The owner reads the initial and selected lists back to decide what to submit.
 */
package com.quavatro.cyvozo.user.label.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quavatro.cyvozo.base.ui.dimen.DensityUtils;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.user.label.style.LabelStyleHelper;
import com.quavatro.cyvozo.user.label.model.entity.LabelModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * "MVP"成分的适配器
 */
public class LabelAdapter extends RecyclerView.Adapter<LabelAdapter.LabelViewHolder> {

    private Context context;
    private LayoutInflater inflater;
    private int layoutMode;//1:横向；2：纵向
    /**
     * itemStyle 5 picks the big item layout, text size 20 for the tag style and a wideMargin of 56
     * dp. Any other value uses the small layout and size 15.
     */
    private int itemStyle;
    private List<LabelModel> labels;
    //初始状态的标签
    private List<LabelModel> initialLabels;
    //被选中的标签
    private List<LabelModel> selectedLabels;
    private Random random = new Random();
    /**
     * Margins are dp values converted with DensityUtils at bind time. sideMargin sits between
     * chips, and wideMargin pads the outer side of a two-chip grid row.
     */
    private int sideMargin = 6;
    private int wideMargin = 46;

    LabelAdapter(Context context, int layoutMode, int itemStyle) {
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.layoutMode = layoutMode;
        this.itemStyle = itemStyle;
        if (itemStyle == 5) {
            this.wideMargin = 56;
        }
    }

    public void setLabels(List<LabelModel> labels) {
        this.labels = labels;
        // Both lists are recreated on every call, so lists returned by earlier getters are no
        // longer live. A null or empty input leaves them empty, and getItemCount returns 0.
        initialLabels = new ArrayList<>();
        selectedLabels = new ArrayList<>();
        if (labels == null || labels.size() == 0) return;

        // Selected models are taken in list order and capped at three. For example, five
        // pre-selected models give an initialLabels list holding the first three.
        for (LabelModel model : this.labels) {
            if (model.isSelected() && initialLabels.size() < 3) {
                initialLabels.add(model);
            }
        }
        // selectedLabels starts as a separate copy, so clicks change it while initialLabels stays
        // as the baseline for change detection.
        if (initialLabels != null && initialLabels.size() != 0)
            selectedLabels.addAll(initialLabels);
    }

    List<LabelModel> getInitialLabels() {
        return initialLabels;
    }

    List<LabelModel> getSelectedLabels() {
        return selectedLabels;
    }

    @Override
    public int getItemCount() {
        return labels == null ? 0 : labels.size();
    }

    @Override
    public LabelViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createLabelViewHolder(parent, viewType);
    }

    public LabelViewHolder createLabelViewHolder(ViewGroup parent, int viewType) {
        View view;
        if (itemStyle == 5) {
            view = inflater.inflate(R.layout.label_view_item_big, parent, false);
        } else {
            view = inflater.inflate(R.layout.label_view_item, parent, false);
        }
        LabelViewHolder viewHolder = new LabelViewHolder(view);
        viewHolder.label = (TextView) view.findViewById(R.id.tView);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final LabelViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        // Margins are set on every bind because a recycled view may still carry the margins of its
        // previous position.
        RecyclerView.LayoutParams itemViewParams = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
        if (layoutMode == 2) {
            applyGridMargins(position, itemViewParams);
        } else {
            applyListMargins(position, itemViewParams);
        }
        holder.itemView.setLayoutParams(itemViewParams);

        final LabelModel labelModel = labels.get(position);
        // A negative color marks a model that has not been colored yet. Writing the drawn index
        // back onto the model keeps the chip's color the same across rebinds and recycling.
        if (labelModel.getRandomColor() < 0) {
            labelModel.setRandomColor(random.nextInt(LabelStyleHelper.getColorCount()));
        }
        if (itemStyle == 5) {
            LabelStyleHelper.applyTagStyle(holder.label, labelModel.getRandomColor(), 20);
        } else {
            LabelStyleHelper.applyTagStyle(holder.label, labelModel.getRandomColor(), 15);
        }
        holder.label.setText(labelModel.getLabel_name());
        holder.label.setSelected(labelModel.isSelected());
        // position is captured here. After a click, notifyItemChanged(position) rebinds the row,
        // which also replaces this listener.
        holder.itemView.setOnClickListener(v -> onLabelClicked(labelModel, holder, position, v));

    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    /**
     * Selection acts as a queue of at most three. Clicking a selected chip removes it, and
     * clicking an unselected one appends it, first evicting the oldest when three are held. For
     * example, with [A, B, C] selected, clicking D clears A, refreshes A's row and leaves [B, C,
     * D].
     */
    private void onLabelClicked(LabelModel labelModel, LabelViewHolder holder, @SuppressLint("RecyclerView") int position, View v) {
        if (labelModel.isSelected()) {
            holder.label.setSelected(!labelModel.isSelected());
            labelModel.setSelected(!labelModel.isSelected());
            selectedLabels.remove(labelModel);
        } else {
            if (selectedLabels.size() == 3) {
                LabelModel selected = selectedLabels.remove(0);
                // 最多三个标签;
                if (selected != null && labels != null) {
                    selected.setSelected(false);
                    int index = labels.indexOf(selected);
                    if (index >= 0 && index < labels.size()) {
                        notifyItemChanged(index);
                    }
                }
            }
            holder.label.setSelected(!labelModel.isSelected());
            labelModel.setSelected(!labelModel.isSelected());
            selectedLabels.add(labelModel);
        }
        notifyItemChanged(position);
    }


    private void applyGridMargins(int position, RecyclerView.LayoutParams itemViewParams) {
        // Positions repeat in groups of five, matching the 2-2-2 and 3-3 spans of LabelView's
        // grid. Position 3 gives 4, a wide left margin, and position 4 gives 0, a wide right
        // margin.
        switch ((position + 1) % 5) {
            case 0:
                itemViewParams.leftMargin = DensityUtils.dpToPx(context, sideMargin);
                itemViewParams.rightMargin = DensityUtils.dpToPx(context, wideMargin);
                break;
            case 1:
            case 2:
            case 3:
                itemViewParams.leftMargin = DensityUtils.dpToPx(context, sideMargin);
                itemViewParams.rightMargin = DensityUtils.dpToPx(context, sideMargin);
                break;
            case 4:
                itemViewParams.leftMargin = DensityUtils.dpToPx(context, wideMargin);
                itemViewParams.rightMargin = DensityUtils.dpToPx(context, sideMargin);
                break;

        }
    }

    /**
     * Only positions 1 and 3 get the wide left margin. Every position gets the side margin on the
     * right.
     */
    private void applyListMargins(int position, RecyclerView.LayoutParams itemViewParams) {
        switch (position) {
            case 1:
            case 3:
                itemViewParams.leftMargin = DensityUtils.dpToPx(context, wideMargin);
                break;
            default:
                itemViewParams.leftMargin = DensityUtils.dpToPx(context, sideMargin);
                break;
        }
        itemViewParams.rightMargin = DensityUtils.dpToPx(context, sideMargin);
    }

    public static class LabelViewHolder extends RecyclerView.ViewHolder {

        public LabelViewHolder(View view) {
            super(view);
        }

        TextView label;
    }
}
