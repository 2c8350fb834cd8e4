package com.quavatro.cyvozo.common.util.adapter;

import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quavatro.cyvozo.common.util.adapter.event.ViewClickHook;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * A RecyclerView adapter over {@link AdapterItem}s: header rows, the data rows, footer rows and,
 * when set and enabled, a load-more row at the end. Each item makes its own holder and binds it;
 * the adapter reports row clicks and the clicks of the views that click hooks name.
 */
public class CementAdapter extends RecyclerView.Adapter<EmptyViewHolder> {

    /** Makes the holder of an item's inflated layout. */
    public interface ViewHolderCreator<VH extends EmptyViewHolder> {
        VH create(View view);
    }

    public interface OnItemClickListener {
        void onClick(View view, EmptyViewHolder holder, int position, AdapterItem<?> item);
    }

    private final List<AdapterItem<?>> headers = new ArrayList<>();
    @SuppressWarnings("rawtypes")
    private final List<AdapterItem> items = new ArrayList<>();
    private final List<AdapterItem<?>> footers = new ArrayList<>();
    private final SparseArray<AdapterItem<?>> typeSamples = new SparseArray<>();
    private final List<ViewClickHook<?>> clickHooks = new ArrayList<>();
    private LoadMoreAdapterItem<?> loadMoreItem;
    private boolean loadMoreEnabled = true;
    private OnItemClickListener onItemClickListener;
    private int spanCount = 1;

    // ---- data rows ----

    /** The data rows, typed as the caller reads them (raw or wildcard items). */
    @SuppressWarnings({"rawtypes", "unchecked"})
    public <T extends AdapterItem> List<T> getItems() {
        return (List<T>) (List) items;
    }

    /** Replaces the data rows. */
    @SuppressWarnings("rawtypes")
    public void setItems(Collection<? extends AdapterItem> newItems) {
        items.clear();
        if (newItems != null) {
            items.addAll(newItems);
        }
        notifyDataSetChanged();
    }

    @SuppressWarnings("rawtypes")
    public void addItems(Collection<? extends AdapterItem> newItems) {
        if (newItems == null || newItems.isEmpty()) {
            return;
        }
        int start = headers.size() + items.size();
        items.addAll(newItems);
        notifyItemRangeInserted(start, newItems.size());
    }

    public void addItem(AdapterItem<?> item) {
        if (item == null) {
            return;
        }
        items.add(item);
        notifyItemInserted(headers.size() + items.size() - 1);
    }

    public void removeItem(AdapterItem<?> item) {
        int index = items.indexOf(item);
        if (index >= 0) {
            items.remove(index);
            notifyItemRemoved(headers.size() + index);
        }
    }

    public boolean containsItem(AdapterItem<?> item) {
        return items.contains(item);
    }

    /** Rebinds the row of the item. */
    public void updateItem(AdapterItem<?> item) {
        int position = indexOfRow(item);
        if (position >= 0) {
            notifyItemChanged(position);
        }
    }

    public void clearItems() {
        items.clear();
        notifyDataSetChanged();
    }

    // ---- header, footer and load-more rows ----

    public void addHeader(AdapterItem<?> header) {
        headers.add(header);
        notifyDataSetChanged();
    }

    public int getHeaderCount() {
        return headers.size();
    }

    public void removeAllHeaders() {
        headers.clear();
        notifyDataSetChanged();
    }

    public void addFooter(AdapterItem<?> footer) {
        footers.add(footer);
        notifyDataSetChanged();
    }

    public void removeAllFooters() {
        footers.clear();
        notifyDataSetChanged();
    }

    public void setLoadMoreItem(LoadMoreAdapterItem<?> item) {
        loadMoreItem = item;
        notifyDataSetChanged();
    }

    public void setLoadMoreEnabled(boolean enabled) {
        if (loadMoreEnabled != enabled) {
            loadMoreEnabled = enabled;
            notifyDataSetChanged();
        }
    }

    /** Whether more data can be loaded: the load-more row shows loading, or that all is loaded. */
    public void setHasMore(boolean hasMore) {
        setLoadMoreState(hasMore ? LoadMoreAdapterItem.STATE_LOADING : LoadMoreAdapterItem.STATE_COMPLETE);
    }

    /** Shows that loading more failed. */
    public void setLoadMoreFailed() {
        setLoadMoreState(LoadMoreAdapterItem.STATE_FAILED);
    }

    private void setLoadMoreState(int state) {
        if (loadMoreItem == null) {
            return;
        }
        loadMoreItem.setLoadState(state);
        if (hasLoadMoreRow()) {
            notifyItemChanged(getItemCount() - 1);
        }
    }

    private boolean hasLoadMoreRow() {
        return loadMoreItem != null && loadMoreEnabled;
    }

    // ---- clicks ----

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    public void addClickHook(ViewClickHook<?> hook) {
        clickHooks.add(hook);
    }

    // ---- grid ----

    public void setSpanCount(int spanCount) {
        this.spanCount = spanCount;
    }

    /** For a GridLayoutManager of spanCount columns: each row takes the span its item asks for. */
    public GridLayoutManager.SpanSizeLookup getSpanSizeLookup() {
        return new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                AdapterItem<?> item = getItem(position);
                return item == null ? 1 : item.getSpanSize(spanCount, position, getItemCount());
            }
        };
    }

    // ---- rows ----

    /** The item of the row at position: a header, a data row, a footer or the load-more row. */
    public AdapterItem<?> getItem(int position) {
        if (position < 0) {
            return null;
        }
        if (position < headers.size()) {
            return headers.get(position);
        }
        position -= headers.size();
        if (position < items.size()) {
            return items.get(position);
        }
        position -= items.size();
        if (position < footers.size()) {
            return footers.get(position);
        }
        position -= footers.size();
        return position == 0 && hasLoadMoreRow() ? loadMoreItem : null;
    }

    private int indexOfRow(AdapterItem<?> item) {
        for (int i = 0, n = getItemCount(); i < n; i++) {
            if (getItem(i) == item) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public int getItemCount() {
        return headers.size() + items.size() + footers.size() + (hasLoadMoreRow() ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        AdapterItem<?> item = getItem(position);
        int type = item.getViewType();
        typeSamples.put(type, item);
        return type;
    }

    @NonNull
    @Override
    public EmptyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        AdapterItem<?> sample = typeSamples.get(viewType);
        View view = LayoutInflater.from(parent.getContext()).inflate(sample.getLayoutRes(), parent, false);
        final EmptyViewHolder holder = sample.getViewHolderCreator().create(view);
        view.setOnClickListener(v -> {
            int position = holder.getAdapterPosition();
            AdapterItem<?> item = getItem(position);
            if (onItemClickListener != null && item != null) {
                onItemClickListener.onClick(v, holder, position, item);
            }
        });
        for (ViewClickHook<?> hook : clickHooks) {
            attachHook(hook, holder);
        }
        return holder;
    }

    @SuppressWarnings("unchecked")
    private <VH extends EmptyViewHolder> void attachHook(final ViewClickHook<VH> hook, final EmptyViewHolder holder) {
        if (!hook.getHolderClass().isInstance(holder)) {
            return;
        }
        final VH typed = (VH) holder;
        List<? extends View> views = hook.getClickableViews(typed);
        if (views == null) {
            return;
        }
        for (View view : views) {
            if (view == null) {
                continue;
            }
            view.setOnClickListener(v -> {
                int position = holder.getAdapterPosition();
                AdapterItem<?> item = getItem(position);
                if (item != null) {
                    hook.onClick(v, typed, position, item);
                }
            });
        }
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    @Override
    public void onBindViewHolder(@NonNull EmptyViewHolder holder, int position) {
        AdapterItem item = getItem(position);
        holder.boundItem = item;
        if (item != null) {
            item.bindData(holder);
        }
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    @Override
    public void onViewRecycled(@NonNull EmptyViewHolder holder) {
        AdapterItem item = holder.boundItem;
        holder.boundItem = null;
        if (item != null) {
            item.unbindData(holder);
        }
    }
}
