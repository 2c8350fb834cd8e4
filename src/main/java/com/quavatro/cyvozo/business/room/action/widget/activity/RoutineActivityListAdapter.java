/*
 * Shows activity items in a list whose row kind comes from each item's actionType. Types 1 and 2
 * become RoutineActivityListItem rows that report back to this adapter, type 3 becomes a tag row,
 * and any other type gets an empty placeholder View. Checked rows are tracked in a
 * RecentItemCache. Once that cache is full, isSelectable refuses new rows. Action clicks and limit
 * hits are passed on to the OnItemClickListener. A style set through setStyle is applied to
 * activity rows each time they bind.
 */
package com.quavatro.cyvozo.business.room.action.widget.activity;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.quavatro.cyvozo.base.ui.dimen.DensityUtils;
import com.quavatro.cyvozo.base.ui.recycleview.adapter.BaseRecyclerAdapter;
import com.quavatro.cyvozo.base.ui.recycleview.item.ItemViewHolder;
import com.quavatro.cyvozo.business.room.action.bean.ActivityDataModel;
import com.quavatro.cyvozo.business.room.action.cache.RecentItemCache;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.common.util.DrawableUtil;

import java.util.List;

public class RoutineActivityListAdapter extends BaseRecyclerAdapter<ActivityDataModel.ActivityItemData> implements
    RoutineActivityListItem.OnItemEventListener
{

    /**
     * Holds the checked items: isFull decides whether another row may be checked, and
     * getSelectedItems returns its items.
     */
    private final RecentItemCache<ActivityDataModel.ActivityItemData> selectionSet = new RecentItemCache<>();
    private OnItemClickListener itemClickListener;

    private ActivityListStyle style;

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        // Goes through bindItemHolder, which skips positions past the end of the list and null
        // items.
        bindItemHolder(holder, position);
    }

    public RoutineActivityListAdapter(Context context) {
        super(context);
    }

    public void setOnItemClickListener(OnItemClickListener l) {
        this.itemClickListener = l;
    }

    @Override
    public ItemViewHolder onCreateBaseViewHolder(ViewGroup parent,int viewType) {
        Context context = parent.getContext();
        ItemViewHolder viewHolder = null;
        // viewType is the item's actionType from getItemViewType, so actionType 3 gets the tag
        // layout and, for example, 7 gets a blank View.
        switch (viewType) {
            case 1:
            case 2:
                RoutineActivityListItem item = new RoutineActivityListItem(context);
                item.setOnEventListener(this);
                viewHolder = new ActivityViewHolder(item);
                break;
            case 3:
                viewHolder = new TagViewHolder(LayoutInflater.from(context).inflate(R.layout.view_action_tag,
                    parent,
                    false));
                break;
            default:
                // A bare View is never filled, because ActivityViewHolder.bindData only acts on
                // RoutineActivityListItem views.
                viewHolder = new ActivityViewHolder((new View(context)));
                break;
        }
        return viewHolder;
    }

    void setStyle(ActivityListStyle style) {
        this.style = style;
        // Rebinds every visible row so each ActivityViewHolder applies the new style.
        notifyDataSetChanged();
    }

    public void bindItemHolder(ItemViewHolder holder, int position) {
        // For an empty or null list, or a position past the last index, the holder keeps whatever
        // it showed before.
        if (this.data == null || this.data.isEmpty() || position > this.data.size() - 1) {
            return;
        }
        ActivityDataModel.ActivityItemData target = this.data.get(position);
        if (target == null) {
            return;
        }
        holder.bindData(target, position);
    }

    @Override
    public int getItemViewType(int position) {
        // The view type is the item's own actionType, so the same number also picks the row kind
        // in onCreateBaseViewHolder.
        return data.get(position).actionType;
    }

    @Override
    public void onSelectionChanged(ActivityDataModel.ActivityItemData data, boolean isChecked) {
        if (isChecked) {
            // Each row reports its state again through setData on every rebind, so this check
            // keeps an item from entering the cache twice.
            if (!selectionSet.contains(data)) {
                selectionSet.add(data);
            }
        } else {
            selectionSet.remove(data);
        }
    }

    @Override
    public void onActionClick(View view, ActivityDataModel.ActivityItemData data) {
        if (this.itemClickListener != null) {
            this.itemClickListener.onActionClick(view, data);
        }
    }

    @Override
    public boolean isSelectable(ActivityDataModel.ActivityItemData data) {
        // An item that is already selected stays selectable even when the cache is full, so the
        // user can still uncheck it.
        return !selectionSet.isFull() || selectionSet.contains(data);
    }

    @Override
    public void onSelectionLimitReached() {
        if (this.itemClickListener != null) {
            this.itemClickListener.onSelectionLimitReached();
        }
    }

    static class TagViewHolder extends ItemViewHolder<ActivityDataModel.ActivityItemData> {

        private View tagView;

        TagViewHolder(View itemView) {
            super(itemView);
            tagView = itemView.findViewById(R.id.tag_view);
        }

        @Override
        public void bindData(ActivityDataModel.ActivityItemData dataModel, int position) {
            // The tag row's look does not depend on its item: it always gets the same two-colour
            // gradient with a 2dp corner radius.
            tagView.setBackground(DrawableUtil.createGradientDrawable(DensityUtils.dpToPx(getContext(), 2F),
                Color.parseColor("#14B1FF"),
                Color.parseColor("#00D6B6")));
        }

    }

    class ActivityViewHolder extends ItemViewHolder<ActivityDataModel.ActivityItemData> {

        ActivityViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void bindData(ActivityDataModel.ActivityItemData dataModel, int position) {
            // Only real item rows get data and style; the placeholder View from the default view
            // type is left as it is.
            if (itemView instanceof RoutineActivityListItem) {
                RoutineActivityListItem item = (RoutineActivityListItem) itemView;
                item.setData(dataModel);
                if (style != null) {
                    item.applyStyle(style);
                }
            }
        }
    }

    public interface OnItemClickListener {

        void onActionClick(View view, ActivityDataModel.ActivityItemData data);

        void onSelectionLimitReached();
    }

    public List<ActivityDataModel.ActivityItemData> getSelectedItems() {
        return selectionSet.getItems();
    }
}
