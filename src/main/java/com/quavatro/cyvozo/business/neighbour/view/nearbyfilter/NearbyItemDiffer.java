/*
 * Adapter that computes list updates with DiffUtil by comparing the items it currently holds
 * against a new list. Two positions match only when both items exist, share the exact runtime
 * class, and the item's own isItemTheSame agrees. Contents are judged the same way with
 * isContentTheSame, and the new item itself is returned as the change payload.
 */
package com.quavatro.cyvozo.business.neighbour.view.nearbyfilter;

import androidx.recyclerview.widget.DiffUtil;

import com.quavatro.cyvozo.common.util.adapter.AdapterItem;
import com.quavatro.cyvozo.common.util.adapter.DiffRecyclerAdapter;

import java.util.List;

public class NearbyItemDiffer extends DiffRecyclerAdapter {
    @Override
    protected DiffUtil.Callback createDiffCallback(List<? extends AdapterItem<?>> items) {

        // The old side is whatever getItems() returns when the callback is created; all old sizes
        // and lookups use this reference.
        final List<? extends AdapterItem<?>> oldList = getItems();

        return new DiffUtil.Callback() {

            // Returns null for a null list or an out-of-range position, which makes both
            // comparisons answer false instead of throwing.
            private <T> T itemAt(List<T> source, int sourcePosition) {
                if (source != null && sourcePosition >= 0 && sourcePosition < source.size()) {
                    return source.get(sourcePosition);
                }
                return null;
            }

            @Override
            public int getOldListSize() {
                return oldList.size();
            }

            @Override
            public int getNewListSize() {
                return items.size();
            }

            @Override
            public Object getChangePayload(int oldItemPosition, int newItemPosition) {
                return items.get(newItemPosition);
            }

            @Override
            public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
                final AdapterItem<?> oldItem = itemAt(oldList, oldItemPosition);
                final AdapterItem<?> newItem = itemAt(items, newItemPosition);

                // The class check keeps isItemTheSame from being called across different item
                // types.
                return (oldItem != null && newItem != null && oldItem.getClass().equals(newItem.getClass()) && oldItem.isItemTheSame(newItem));
            }

            @Override
            public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
                final AdapterItem<?> oldItem = itemAt(oldList, oldItemPosition);
                final AdapterItem<?> newItem = itemAt(items, newItemPosition);

                return (oldItem != null && newItem != null && oldItem.getClass().equals(newItem.getClass()) && oldItem.isContentTheSame(newItem));
            }
        };
    }
}
