package com.quavatro.cyvozo.base.ui.recycleview;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A GridLayoutManager that survives the inconsistency errors RecyclerView throws when an adapter
 * changes its data without telling it: the layout pass is dropped instead of crashing.
 */
public class SafeGridLayoutManager extends GridLayoutManager {

    private boolean enabledFlag = true;

    public SafeGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    /** Whether the grid may be scrolled by the user. */
    public void setEnabledFlag(boolean enabled) {
        this.enabledFlag = enabled;
    }

    @Override
    public boolean canScrollVertically() {
        return enabledFlag && super.canScrollVertically();
    }

    @Override
    public boolean supportsPredictiveItemAnimations() {
        return false;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            // an adapter changed behind the RecyclerView's back; the next layout pass catches up
        }
    }
}
