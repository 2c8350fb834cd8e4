/*
 * Calls CardCallback hooks on card holders in a RecyclerView when scrolling stops or resumes. The
 * owner passes in a HomeRecCard list, an ItemData list or both, then reports scroll state through
 * onScrollIdle and onScrolling. Both of those go to dispatchVisibility, which turns the layout
 * manager's visible adapter range into data indexes by subtracting offset. Each index whose
 * cover_type is 1007 or 1002 then has its holder looked up and signalled.
 */
package com.quavatro.cyvozo.business.recommend.view;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.quavatro.cyvozo.base.ui.recycleview.SafeGridLayoutManager;
import com.quavatro.cyvozo.base.ui.recycleview.item.ItemData;
import com.quavatro.cyvozo.business.homehall.api.entity.card.HomeRecCard;
import com.quavatro.cyvozo.business.homehall.api.entity.card.LabelTags;
import com.quavatro.cyvozo.business.recommend.view.holder.CardCallback;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;

import java.util.List;

public class CardVisibilityHelper {
    private final RecyclerView recyclerView;
    private final SafeGridLayoutManager layoutManager;
    /**
     * Number of adapter positions placed before the data lists; data index i sits at adapter
     * position i + offset.
     */
    private int offset;
    private List<HomeRecCard> cards;
    private List<ItemData> items;

    public CardVisibilityHelper(RecyclerView recyclerView, int offset) {
        this.recyclerView = recyclerView;
        // The RecyclerView must already use a SafeGridLayoutManager here, or the cast throws; a
        // null manager is kept and turns every dispatch into a no-op.
        this.layoutManager = (SafeGridLayoutManager) recyclerView.getLayoutManager();
        this.offset = offset;
    }

    public void setCards(List<HomeRecCard> cards) {
        this.cards = cards;
    }

    public void setItems(List<ItemData> items) {
        this.items = items;
    }

    public void onScrollIdle() {
        dispatchVisibility(0);
    }

    public void onScrolling() {
        dispatchVisibility(1);
    }

    // state 0: start fully visible cards, otherwise stop them
    private void dispatchVisibility(int state) {
        if (layoutManager == null || recyclerView == null) {
            return;
        }
        // Example: offset 1, first visible 0, last visible 5, three cards gives first = max(-1, 0)
        // = 0 and cardLast = min(4, 2) = 2, and the loop then runs while i < 2, visiting indexes 0
        // and 1.
        final int first = Math.max(layoutManager.findFirstVisibleItemPosition() - offset, 0);
        if (cards != null && !cards.isEmpty()) {
            final int cardLast = Math.min(layoutManager.findLastVisibleItemPosition() - offset, cards.size() - 1);
            updateCards(first, cardLast, state);
        }
        // Each list is clipped to its own size, so both lists can be set at once with different
        // lengths.
        if (items != null && !items.isEmpty()) {
            final int itemLast = Math.min(layoutManager.findLastVisibleItemPosition() - offset, items.size() - 1);
            updateItems(first, itemLast, state);
        }
    }

    private void updateItems(int first, int last, int state) {
        for (int i = first; i < last; i++) {
            ItemData itemData = items.get(i);
            // Only LiveModel payloads carry label_tags; other item data, and LiveModels without
            // tags, are skipped.
            if (itemData.getData() instanceof LiveModel) {
                LabelTags tags = ((LiveModel) itemData.getData()).label_tags;
                if (tags != null) {
                    toggleAnimation(i, tags.cover_type, state);
                }
            }
        }
    }

    private void updateCards(int first, int last, int state) {
        for (int i = first; i < last; i++) {
            HomeRecCard card = cards.get(i);
            if (card != null && card.cover != null) {
                toggleAnimation(i, card.cover.cover_type, state);
            }
        }
    }

    private void toggleAnimation(int i, int cardType, int state) {
        if (cardType == 1007 || cardType == 1002) {
            // Holder lookup works in layout positions, so offset is added back; it returns null
            // for positions not currently laid out.
            RecyclerView.ViewHolder holder = recyclerView.findViewHolderForLayoutPosition(i + offset);
            if (holder instanceof CardCallback) {
                // In state 0, onRelease runs only when the whole card height is on screen; any
                // other state calls onRefresh regardless of visibility.
                if (state == 0) {
                    if (isFullyVisible(holder)) {
                        ((CardCallback) holder).onRelease();
                    }
                } else {
                    ((CardCallback) holder).onRefresh();
                }
            }
        }
    }

    private boolean isFullyVisible(RecyclerView.ViewHolder holder) {
        View view = holder.itemView;
        int height = view.getHeight();
        Rect rect = new Rect();
        // getLocalVisibleRect fills rect in the view's own coordinates, so top 0 and bottom equal
        // to height mean nothing is clipped vertically; horizontal clipping is not checked.
        return view.getLocalVisibleRect(rect) && rect.top == 0 && rect.bottom == height;
    }
}
