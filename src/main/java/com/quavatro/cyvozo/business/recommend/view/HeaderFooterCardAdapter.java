/*
 * Wraps the recommendation card list with header and footer views, shifting each data position by
 * the header count before delegating to RecommendCardAdapter. Header and footer views are stored
 * under synthetic view types, 100000 plus index and 200000 plus index, which
 * onCreateBaseViewHolder recognises and wraps in an empty PlaceholderViewHolder. The parent's
 * getItemViewType and bindCard call the overridden getCard, so the header shift applies there too.
 * getSpanSize gives full grid width to headers, footers and wide card types.
 */
package com.quavatro.cyvozo.business.recommend.view;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import androidx.collection.SparseArrayCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.quavatro.cyvozo.base.ui.recycleview.item.ItemViewHolder;
import com.quavatro.cyvozo.business.hall.config.ScreenLayoutUtil;
import com.quavatro.cyvozo.business.homehall.api.entity.card.HomeRecCard;

public class HeaderFooterCardAdapter extends RecommendCardAdapter {
    private SparseArrayCompat<View> headerViews = new SparseArrayCompat<>();
    private SparseArrayCompat<View> footerViews = new SparseArrayCompat<>();
    private OnItemLongClickListener longClickListener;

    @Override
    public Object getItem(int position) {
        return getCard(position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindCard((ItemViewHolder) holder, position);
    }

    public HeaderFooterCardAdapter(Activity hostActivity, String pageTag, String sourcePage) {
        super(hostActivity, pageTag, sourcePage);
    }

    private boolean isHeaderPosition(int position) {
        return position < getHeaderCount();
    }

    /**
     * Positions from header count plus data count onward are footers; with 2 headers and 10 cards,
     * that is position 12 and up.
     */
    private boolean isFooterPosition(int position) {
        return position >= getHeaderCount() + getDataCount();
    }

    /**
     * The parent's count is the card list size alone, without headers or footers.
     */
    private int getDataCount() {
        return super.getItemCount();
    }

    public int getHeaderCount() {
        return headerViews.size();
    }

    public int getFooterCount() {
        return footerViews.size();
    }

    public void addHeaderView(View view) {
        // The key doubles as the view type, so each header needs its own; the second header added
        // gets 100001. Headers can only be appended here.
        headerViews.put(headerViews.size() + 100000, view);
    }

    public void addFooterView(View view) {
        footerViews.put(footerViews.size() + 200000, view);
    }

    @Override
    public ItemViewHolder onCreateBaseViewHolder(ViewGroup parent, int viewType) {
        // A header or footer view type maps straight back to its stored View; every other type
        // goes through the parent's switch.
        if (headerViews.get(viewType) != null) {
            return new PlaceholderViewHolder(headerViews.get(viewType));
        } else if (footerViews.get(viewType) != null) {
            return new PlaceholderViewHolder(footerViews.get(viewType));
        } else {
            final ItemViewHolder viewHolder = super.onCreateBaseViewHolder(parent, viewType);
            // Only these card types get a long-press listener; the position handed on is the
            // adapter position, which counts headers.
            if (viewType >= 1 && viewType <= 5 || viewType >= 1000 && viewType <= 1008) {
                viewHolder.itemView.setOnLongClickListener((p) -> dispatchLongClick(viewHolder, p));
            }
            return viewHolder;
        }
    }

    private boolean dispatchLongClick(ItemViewHolder viewHolder, View v) {
        if (longClickListener != null) {
            return longClickListener.OnItemLongClick((ViewGroup) viewHolder.itemView, viewHolder.getAdapterPosition());
        }
        return false;
    }

    @Override
    public int getItemViewType(int position) {
        if (isHeaderPosition(position)) {
            // keyAt by position works because header keys grow with insertion order and
            // SparseArrayCompat keeps keys sorted, so index n holds 100000 + n.
            return headerViews.keyAt(position);
        }
        if (isFooterPosition(position)) {
            return footerViews.keyAt(position - getHeaderCount() - getDataCount());
        }
        return super.getItemViewType(position);
    }

    @Override
    public HomeRecCard getCard(int itemPosition) {
        if (isHeaderPosition(itemPosition)) {
            return null;
        }
        if (isFooterPosition(itemPosition)) {
            return null;
        }
        // Example: with 2 headers, adapter position 5 maps to card index 3.
        return super.getCard(itemPosition - getHeaderCount());
    }

    @Override
    public void bindCard(ItemViewHolder holder, int itemPosition) {
        if (!isHeaderOrFooter(itemPosition)) {
            super.bindCard(holder, itemPosition);
        }
    }

    @Override
    public int getItemCount() {
        return getHeaderCount() + getFooterCount() + getDataCount();
    }

    public int getSpanSize(int position) {
        if (isHeaderOrFooter(position)) {
            // Full-width rows span 4 columns on long screens and 2 otherwise; all other cards take
            // one column.
            return getSpanCountForDevice();
        }
        int cardType = getItemViewType(position);
        switch (cardType) {
            case 6:
            case 7:
            case 12:
            case 24:
            case 4321:
                return getSpanCountForDevice();
        }
        return 1;
    }

    private int getSpanCountForDevice() {
        return ScreenLayoutUtil.isLongScreen() ? 4 : 2;
    }

    public boolean isHeaderOrFooter(int position) {
        return isHeaderPosition(position) || isFooterPosition(position);
    }

    public void setOnItemLongClickListener(OnItemLongClickListener listener) {
        longClickListener = listener;
    }

    public interface OnItemLongClickListener {
        boolean OnItemLongClick(ViewGroup view, int position);
    }

    /**
     * Holds a header or footer view as given; bindData does nothing, so the view shows whatever
     * its creator put in it.
     */
    public static class PlaceholderViewHolder extends ItemViewHolder {
        public PlaceholderViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void bindData(Object data, int position) {

        }
    }
}
