/*
 * Wraps another adapter and places header views before its items and footer views after them, all
 * in one position space. Headers and footers get synthetic view types that are also the keys of
 * their sparse arrays. onCreateViewHolder uses those keys to tell them apart from inner types, and
 * every call passed to the inner adapter gets the position minus the header count. On grid and
 * staggered layouts, headers and footers span the full row.
 */
package com.quavatro.cyvozo.base.ui.recycleview.adapter2;

import android.view.View;
import android.view.ViewGroup;

import androidx.collection.SparseArrayCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 支持添加 HeaderView 和 FooterView 的 RecyclerView Adapter
 */
public class HeaderFooterAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Keys are 100000 plus the insertion index, so keyAt(i) returns the type of the i-th header.
     */
    private SparseArrayCompat<View> headerViews = new SparseArrayCompat<>();
    /**
     * Keys are 200000 plus the insertion index.
     */
    private SparseArrayCompat<View> footerViews = new SparseArrayCompat<>();
    private RecyclerView.Adapter innerAdapter;

    public HeaderFooterAdapter(RecyclerView.Adapter innerAdapter) {
        this.innerAdapter = innerAdapter;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inner view types must not equal a header or footer key, or a header or footer holder
        // would be built in their place.
        if (headerViews.get(viewType) != null) {
            return CommonViewHolder.create(parent.getContext(), headerViews.get(viewType));
        } else if (footerViews.get(viewType) != null) {
            return CommonViewHolder.create(parent.getContext(), footerViews.get(viewType));
        } else {
            return innerAdapter.onCreateViewHolder(parent, viewType);
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (isHeaderPosition(position)) {
            // Header keys rise in insertion order, so the position maps straight to the index;
            // with two headers, positions 0 and 1 give types 100000 and 100001.
            return headerViews.keyAt(position);
        } else if (isFooterPosition(position)) {
            // Example: with 2 headers and 5 inner items, position 7 gives footer index 7-2-5=0,
            // which is type 200000.
            return footerViews.keyAt(position - getHeaderCount() - getInnerItemCount());
        } else {
            return innerAdapter.getItemViewType(position - getHeaderCount());
        }
    }

    private int getInnerItemCount() {
        return innerAdapter.getItemCount();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Header and footer views are shown as given, with nothing to bind.
        if (isHeaderPosition(position)) {
            return;
        } else if (isFooterPosition(position)) {
            return;
        } else {
            innerAdapter.onBindViewHolder(holder, position - getHeaderCount());
        }
    }

    @Override
    public int getItemCount() {
        return getHeaderCount() + getFooterCount() + getInnerItemCount();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        // Also forwards the attach to the inner adapter. Headers and footers take the whole span
        // count, while inner items use the lookup the manager had before, or 1 when it had none.
        GridSpanHelper.attach(innerAdapter, recyclerView, new GridSpanHelper.SpanSizeProvider() {
            @Override
            public int getSpanSize(GridLayoutManager manager, GridLayoutManager.SpanSizeLookup defaultLookup, int position) {
                int type = getItemViewType(position);
                if (headerViews.get(type) != null) {
                    return manager.getSpanCount();
                } else if (footerViews.get(type) != null) {
                    return manager.getSpanCount();
                } else {
                    if (defaultLookup != null) {
                        return defaultLookup.getSpanSize(position);
                    } else {
                        return 1;
                    }
                }
            }
        });
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        // Uses the layout position to tell headers and footers from inner items. Full span only
        // takes effect under a staggered grid, and inner holders are passed on to the inner
        // adapter.
        int position = holder.getLayoutPosition();
        if (isHeaderPosition(position) || isFooterPosition(position)) {
            GridSpanHelper.setFullSpan(holder);
        } else {
            innerAdapter.onViewAttachedToWindow(holder);
        }
    }

    private boolean isHeaderPosition(int position) {
        return position < getHeaderCount();
    }

    private boolean isFooterPosition(int position) {
        return position >= getHeaderCount() + getInnerItemCount();
    }

    public void addHeaderView(View view) {
        // Each view is keyed by the current size, so every call appends. Nothing here notifies the
        // RecyclerView, so notifyDataChanged is needed after adding a view to an attached adapter.
        headerViews.put(headerViews.size() + 100000, view);
    }

    public void addFooterView(View view) {
        footerViews.put(footerViews.size() + 200000, view);
    }

    public int getHeaderCount() {
        return headerViews.size();
    }

    public int getFooterCount() {
        return footerViews.size();
    }

    public void notifyDataChanged() {
        super.notifyDataSetChanged();
    }
}
