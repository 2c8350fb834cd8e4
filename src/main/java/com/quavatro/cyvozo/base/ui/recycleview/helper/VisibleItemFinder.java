/*
 * Finds the adapter position of the last child that overlaps the RecyclerView's visible area,
 * measured along the layout manager's scroll axis. The layout manager is read once at creation, so
 * create must run after one is set. LoadMoreScrollListener builds a fresh finder on each scroll.
 */
package com.quavatro.cyvozo.base.ui.recycleview.helper;

import android.view.View;

import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;

public class VisibleItemFinder {
    final RecyclerView recyclerView;
    final RecyclerView.LayoutManager layoutManager;

    VisibleItemFinder(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        layoutManager = recyclerView.getLayoutManager();
    }

    public static VisibleItemFinder create(RecyclerView recyclerView) {
        if (recyclerView == null) {
            throw new NullPointerException("Recycler View is null");
        }
        return new VisibleItemFinder(recyclerView);
    }

    public int findLastVisiblePosition() {
        // Walks the children from the last index down to 0 (-1 is the exclusive end) and accepts
        // the first one that overlaps the visible area; with no match, it returns -1.
        View child = findVisibleChild(layoutManager.getChildCount() - 1, -1, false, true);
        return child != null ? recyclerView.getChildAdapterPosition(child) : -1;
    }

    View findVisibleChild(int fromIndex, int toIndex, boolean completelyVisible,
                          boolean acceptPartiallyVisible) {
        OrientationHelper helper;
        if (layoutManager.canScrollVertically()) {
            helper = OrientationHelper.createVerticalHelper(layoutManager);
        } else {
            helper = OrientationHelper.createHorizontalHelper(layoutManager);
        }
        final int start = helper.getStartAfterPadding();
        final int end = helper.getEndAfterPadding();
        // The step follows the index order, so the same loop can scan forward or backward.
        final int next = toIndex > fromIndex ? 1 : -1;
        View partiallyVisible = null;
        for (int i = fromIndex; i != toIndex; i += next) {
            final View child = layoutManager.getChildAt(i);
            // Decorated edges include item decorations. Example: with a visible range of 0 to
            // 1000, a child spanning 950 to 1100 overlaps and counts.
            final int childStart = helper.getDecoratedStart(child);
            final int childEnd = helper.getDecoratedEnd(child);
            // Child overlaps the visible range of the parent
            if (childStart < end && childEnd > start) {
                if (completelyVisible) {
                    // only a fully visible child is returned at once
                    if (childStart >= start && childEnd <= end) {
                        return child;
                    } else if (acceptPartiallyVisible && partiallyVisible == null) {
                        partiallyVisible = child;
                    }
                } else {
                    // returns the first visible child
                    return child;
                }
            }
        }
        // This is non-null only when completelyVisible and acceptPartiallyVisible are both set and
        // no child was fully visible.
        return partiallyVisible;
    }
}
