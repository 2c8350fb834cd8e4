/*
 * Lists PositionInfo entries in a RecyclerView and lets clicks keep at most one of them selected.
 * Each entry's type field decides its row layout, and both holder kinds share the binding in
 * PositionBaseHolder. A row click flips the entry's selected flag, clears any earlier selection,
 * refreshes the affected rows and calls the listener. selectedInfo and selectedPosition remember
 * the current choice so that the earlier row can be cleared and the choice read back.
 */
package com.quavatro.cyvozo.dynamiccomponent.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quavatro.cyvozo.base.ui.recycleview.adapter.BaseRecyclerAdapter;
import com.quavatro.cyvozo.base.ui.recycleview.item.ItemViewHolder;
import com.quavatro.cyvozo.base.utils.android.ClickUtils;
import com.quavatro.cyvozo.base.utils.collections.CollectionUtils;
import com.quavatro.cyvozo.dynamiccomponent.R;
import com.quavatro.cyvozo.dynamiccomponent.entity.PositionInfo;

import java.util.List;

public class PositionAdapter extends BaseRecyclerAdapter {

    /**
     * -1 means nothing is selected; it is kept in step with selectedInfo by the click handler.
     */
    private int selectedPosition = -1;
    protected Activity activity;
    private OnPositionSelectedListener listener;
    private PositionInfo selectedInfo;

    public PositionAdapter(Activity activity) {
        super(activity);
        this.activity = activity;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Every holder built by onCreateBaseViewHolder is an ItemViewHolder, so the cast holds for
        // this adapter's rows.
        bindHolder((ItemViewHolder) holder, position);
    }

    @Override
    public ItemViewHolder onCreateBaseViewHolder(ViewGroup parent, int viewType) {
        // Type 1 gets the "none" row layout; every other type, including the 0 returned for
        // missing entries, gets the normal layout.
        if (viewType == 1) {
            return new PositionNoneHolder(mInflater
                    .inflate(R.layout.component_poi_position_none_item, parent, false));
        }
        return new PositionHolder(mInflater.inflate
                (R.layout.component_poi_position_item, parent, false));
    }

    /**
     * Returns null when the data is empty or the position is at or past its end.
     */
    public PositionInfo getPositionInfo(int position) {
        List<PositionInfo> data = getData();
        if (CollectionUtils.isEmpty(data) || position >= data.size()) {
            return null;
        }
        return data.get(position);
    }

    public void bindHolder(ItemViewHolder holder,
                           int position) {
        // A null entry is still passed on; bindData then returns without touching the row.
        holder.bindData(getPositionInfo(position), position);
    }

    @Override
    public int getItemViewType(int position) {
        List<PositionInfo> data = getData();
        if (CollectionUtils.isEmpty(data) || position >= data.size()) {
            // Positions without an entry get type 0, which selects the normal layout.
            return 0;
        }
        PositionInfo info = data.get(position);
        if (info == null) {
            return 0;
        }
        // The item's own type field is used as the view type, so it must match the values checked in
        // onCreateBaseViewHolder.
        return info.type;
    }

    @Override
    public Object getItem(int position) {
        return getPositionInfo(position);
    }

    public class PositionHolder extends PositionBaseHolder {

        public PositionHolder(View itemView) {
            super(itemView);
        }
    }

    public class PositionNoneHolder extends PositionBaseHolder {

        public PositionNoneHolder(View itemView) {
            super(itemView);
        }
    }

    @Override
    public int getItemCount() {
        List<PositionInfo> data = getData();
        // A null list counts as zero rows.
        return  data == null ? 0 : data.size();
    }

    public class PositionBaseHolder extends ItemViewHolder<PositionInfo> {
        protected TextView titleView;
        protected TextView descView;
        protected ImageView selectView;

        public PositionBaseHolder(View itemView) {
            super(itemView);
            titleView = (TextView) findView(R.id.tv_title);
            descView = (TextView) findView(R.id.tv_desc);
            selectView = (ImageView) findView(R.id.iv_select);
        }

        @Override
        public void bindData(PositionInfo info, int position) {
            // A null entry leaves the row's views and click listener as they were.
            if (info == null) {
                return;
            }
            selectView.setVisibility(info.selected ? View.VISIBLE : View.GONE);
            titleView.setText(info.name);
            descView.setText(info.address);
            // Rows with an empty address hide the description line, so only the title shows.
            if (TextUtils.isEmpty(info.address)) {
                descView.setVisibility(View.GONE);
            } else {
                descView.setVisibility(View.VISIBLE);
            }
            // The listener captures this entry and the position at bind time.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A click that ClickUtils counts as a fast repeat is ignored.
                    if (ClickUtils.isFastClick(v)) {
                        return;
                    }
                    // Clicking the selected row deselects it and clears both remembered fields.
                    if (info.selected) {
                        info.selected = false;
                        selectedPosition = -1;
                        selectedInfo = null;
                        notifyItemChanged(position);
                    } else {
                        // Example: with row 2 selected, a click on row 5 unsets row 2's flag and
                        // refreshes it, then selects row 5 and stores 5 as selectedPosition.
                        if (selectedInfo != null
                                && selectedPosition != -1) {
                            selectedInfo.selected = false;
                            notifyItemChanged(selectedPosition);
                        }
                        info.selected = true;
                        selectedInfo = info;
                        selectedPosition = position;
                        notifyItemChanged(position);
                    }
                    // Fires on both select and deselect; the listener has to read info.selected to tell
                    // which.
                    if (listener != null) {
                        listener.onSelected(position, info);
                    }
                }
            });
        }
    }

    /**
     * Returns the entry picked by the last click, or null if nothing is selected.
     */
    public PositionInfo getSelectedInfo() {
        return selectedInfo;
    }

    /**
     * Callback for row clicks, receiving the row position and its entry.
     */
    public interface OnPositionSelectedListener {
        void onSelected(int index, PositionInfo bean);
    }
}
