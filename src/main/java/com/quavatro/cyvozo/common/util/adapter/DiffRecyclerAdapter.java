package com.quavatro.cyvozo.common.util.adapter;

import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.ListUpdateCallback;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * A {@link CementAdapter} whose {@link #setItems} tells the list only what changed, as the
 * subclass's diff callback between the old and the new rows finds it.
 */
public abstract class DiffRecyclerAdapter extends CementAdapter {

    /** Compares {@link #getItems()} (still the old rows) with the new rows. */
    protected abstract DiffUtil.Callback createDiffCallback(List<? extends AdapterItem<?>> items);

    @Override
    @SuppressWarnings("rawtypes")
    public void setItems(Collection<? extends AdapterItem> newItems) {
        final List<AdapterItem<?>> next = new ArrayList<>();
        if (newItems != null) {
            for (AdapterItem item : newItems) {
                next.add(item);
            }
        }
        DiffUtil.DiffResult result = DiffUtil.calculateDiff(createDiffCallback(next));
        List<AdapterItem<?>> items = getItems();
        items.clear();
        items.addAll(next);
        final int offset = getHeaderCount();
        result.dispatchUpdatesTo(new ListUpdateCallback() {
            @Override
            public void onInserted(int position, int count) {
                notifyItemRangeInserted(position + offset, count);
            }

            @Override
            public void onRemoved(int position, int count) {
                notifyItemRangeRemoved(position + offset, count);
            }

            @Override
            public void onMoved(int fromPosition, int toPosition) {
                notifyItemMoved(fromPosition + offset, toPosition + offset);
            }

            @Override
            public void onChanged(int position, int count, Object payload) {
                notifyItemRangeChanged(position + offset, count, payload);
            }
        });
    }
}
