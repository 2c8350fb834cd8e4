/*
 * Lets an adapter decide grid span sizes and full-width rows. attach forwards the attach call to
 * the adapter and, for a GridLayoutManager, wraps the manager's current span lookup so a provider
 * can override it per position. setFullSpan does the same job for items in a
 * StaggeredGridLayoutManager.
 */
package com.quavatro.cyvozo.base.ui.recycleview.adapter2;

import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

/**
 * 设置Grid的Layout Manager 支持StaggerGrid
 */
public class GridSpanHelper {
    public interface SpanSizeProvider {
        int getSpanSize(GridLayoutManager layoutManager, GridLayoutManager.SpanSizeLookup defaultLookup, int position);
    }

    /**
     * The old lookup is captured before it is replaced and is handed to the provider on every
     * call, so the provider can fall back to it; other layout managers are left untouched.
     */
    public static void attach(final RecyclerView.Adapter adapter, RecyclerView recyclerView, final SpanSizeProvider lookup) {
        adapter.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            final GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
            final GridLayoutManager.SpanSizeLookup defaultLookup = gridLayoutManager.getSpanSizeLookup();
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    return lookup.getSpanSize(gridLayoutManager, defaultLookup, position);
                }
            });
            gridLayoutManager.setSpanCount(gridLayoutManager.getSpanCount());
        }
    }

    /**
     * Only items laid out by a StaggeredGridLayoutManager are marked full span; a view with no
     * layout params yet, or with other params, is skipped.
     */
    public static void setFullSpan(RecyclerView.ViewHolder holder) {
        ViewGroup.LayoutParams layoutParams = holder.itemView.getLayoutParams();
        if (layoutParams == null) {
            return;
        }
        if (layoutParams instanceof StaggeredGridLayoutManager.LayoutParams) {
            ((StaggeredGridLayoutManager.LayoutParams) layoutParams).setFullSpan(true);
        }
    }
}
