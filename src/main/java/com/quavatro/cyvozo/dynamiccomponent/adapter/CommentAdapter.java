/*
 * Shows comment filter options as a single-choice list, marking the chosen row with a check icon.
 * Selection lives in two places that must stay in step: each CommentListItem's selected flag,
 * which bindData reads, and the adapter's selectedItem and selectedPosition. selectItem and a tap
 * on a row both clear the old flag, set the new one and call notifyItemChanged on both positions
 * so those rows rebind.
 */
package com.quavatro.cyvozo.dynamiccomponent.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quavatro.cyvozo.base.ui.recycleview.adapter.BaseRecyclerAdapter;
import com.quavatro.cyvozo.base.ui.recycleview.item.ItemViewHolder;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.base.utils.android.ClickUtils;
import com.quavatro.cyvozo.dynamiccomponent.R;
import com.quavatro.cyvozo.dynamiccomponent.entity.CommentListItem;

public class CommentAdapter extends BaseRecyclerAdapter {

    protected Activity activity;
    private CommentListItem selectedItem;
    /**
     * -1 means nothing is selected yet.
     */
    private int selectedPosition = -1;

    public CommentAdapter(Activity activity) {
        super(activity);
        this.activity = activity;
    }

    @Override
    public ItemViewHolder onCreateBaseViewHolder(ViewGroup parent, int viewType) {
        return new CommentViewHolder(
                mInflater.inflate(R.layout.component_issue_comment_limit_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((ItemViewHolder) holder, position);
    }

    public void bindItem(ItemViewHolder holder, final int position) {
        // Assumes every item in the data is a CommentListItem; the cast fails on any other type.
        CommentListItem commentListItem = (CommentListItem) getItem(position);
        holder.bindData(commentListItem, position);
    }

    /**
     * Out-of-range positions are ignored. The earlier choice is cleared and redrawn first, so at
     * most one item shows as selected.
     */
    public void selectItem(int position) {
        if (position < 0 || position >= getItemCount()) {
            return;
        }
        if (selectedItem != null && selectedPosition != -1) {
            selectedItem.selected = false;
            notifyItemChanged(selectedPosition);
        }
        selectedPosition = position;
        // The item is read back from the data, so a null entry leaves selectedPosition set while
        // selectedItem is null.
        selectedItem = (CommentListItem) getItem(selectedPosition);
        if (selectedItem != null) {
            selectedItem.selected = true;
        }
        notifyItemChanged(selectedPosition);
    }

    /**
     * With nothing selected, a new item with the "all" text and 0 is built on each call, so
     * callers get a distinct object every time.
     */
    public CommentListItem getSelectedItem() {
        if (selectedItem != null) {
            return selectedItem;
        }
        return new CommentListItem(AppContext.getString(R.string.issue_comment_all), 0);
    }

    public class CommentViewHolder extends ItemViewHolder<CommentListItem> {

        protected TextView contentText = (TextView) findView(R.id.tv_content);
        protected ImageView selectIcon = (ImageView) findView(R.id.iv_select);

        public CommentViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void bindData(final CommentListItem commentListItem, final int pos) {
            if (commentListItem == null) {
                return;
            }

            // Visibility is set in both directions so a recycled row drops an old check mark.
            selectIcon.setVisibility(commentListItem.selected ? View.VISIBLE : View.GONE);
            contentText.setText(commentListItem.text);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Fast repeat taps and taps on the row that is already selected change
                    // nothing.
                    if (ClickUtils.isFastClick(v)) {
                        return;
                    }
                    if (commentListItem.selected) {
                        return;
                    }
                    if (selectedItem != null && selectedPosition != -1) {
                        selectedItem.selected = false;
                        notifyItemChanged(selectedPosition);
                    }
                    commentListItem.selected = true;
                    selectedItem = commentListItem;
                    // pos is the position from this bind, stored as the new selection.
                    selectedPosition = pos;
                    notifyItemChanged(pos);
                }
            });
        }
    }

}
