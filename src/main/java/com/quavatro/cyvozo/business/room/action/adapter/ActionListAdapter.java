/*
 * Turns a list of action item models into RecyclerView rows, choosing the row kind from each
 * model's actionType. Types 1 and 2 become action item views wired to the adapter's event
 * listener, type 3 inflates a tag row, and any other value gets an empty plain View. Binding looks
 * up the model by position and hands it to the holder, whose bindData fills the view.
 */
package com.quavatro.cyvozo.business.room.action.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.quavatro.cyvozo.base.ui.dimen.DensityUtils;
import com.quavatro.cyvozo.base.ui.recycleview.adapter.BaseRecyclerAdapter;
import com.quavatro.cyvozo.base.ui.recycleview.item.ItemViewHolder;
import com.quavatro.cyvozo.business.room.action.bean.ActionModel;
import com.quavatro.cyvozo.business.room.action.widget.ActionItemView;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.common.util.DrawableUtil;

import java.util.List;

public class ActionListAdapter extends BaseRecyclerAdapter {
    private ActionItemView.OnEventListener eventListener;

    public ActionListAdapter(Context context) {
        super(context);
    }

    /**
     * Must be set before rows are created, because the listener is handed to each action item view
     * only when its holder is built.
     */
    public void setOnEventListener(ActionItemView.OnEventListener listener) {
        this.eventListener = listener;
    }

    @Override
    public ItemViewHolder onCreateBaseViewHolder(ViewGroup parent, int viewType) {
        ItemViewHolder viewHolder = null;
        switch (viewType) {
            default:
                View view = new View(parent.getContext());
                viewHolder = new ActionItemViewHolder(view);
                break;

            case 1:
            case 2:
                ActionItemView actionItemView = new ActionItemView(parent.getContext());
                actionItemView.setOnEventListener(eventListener);
                viewHolder = new ActionItemViewHolder(actionItemView);
                break;

            case 3:
                View tagView = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_action_tag, parent, false);
                viewHolder = new TagViewHolder(tagView);
                break;
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        bindItem((ItemViewHolder) viewHolder, position);
    }

    public void bindItem(ItemViewHolder holder, int position) {
        List<ActionModel.ActionItemModel> list = getData();
        // Positions past the end, an empty or null list, and null entries leave the holder unbound
        // instead of throwing.
        if (list == null || list.size() == 0 || position > list.size() - 1) {
            return;
        }
        ActionModel.ActionItemModel m = list.get(position);
        if (m == null) {
            return;
        }

        holder.bindData(m, position);
    }

    @Override
    public int getItemViewType(int position) {
        // The view type is the model's actionType, which the switch in onCreateBaseViewHolder maps
        // to a row kind.
        return ((ActionModel.ActionItemModel) getData().get(position)).actionType;
    }

    class ActionItemViewHolder extends ItemViewHolder<ActionModel.ActionItemModel> {
        ActionItemViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void bindData(ActionModel.ActionItemModel item, int position) {
            // Rows built for unknown types are plain Views, so this check leaves them blank.
            if (itemView instanceof ActionItemView) {
                ((ActionItemView) itemView).setData(item);
            }
        }
    }

    class TagViewHolder extends ItemViewHolder<ActionModel.ActionItemModel> {

        private View tagView;

        public TagViewHolder(View itemView) {
            super(itemView);
            tagView = itemView.findViewById(R.id.tag_view);
        }

        @Override
        public void bindData(ActionModel.ActionItemModel item, int position) {
            // Each bind sets a new gradient background built from a 2dp size converted to pixels
            // and the two colors. The item itself is not read.
            tagView.setBackground(DrawableUtil.createGradientDrawable(DensityUtils.dpToPx(getContext(), 2.0F), Color.parseColor("#14B1FF"), Color.parseColor("#00D6B6")));
        }
    }

}
