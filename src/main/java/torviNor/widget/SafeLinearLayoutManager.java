/*
 * LinearLayoutManager that, while safe is true, swallows RuntimeExceptions from layout and
 * vertical scrolling so the RecyclerView keeps running; setSafe(false) rethrows them.
 */
package torviNor.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Description: SafeLinearLayoutManager
 */
public class SafeLinearLayoutManager extends LinearLayoutManager {

    // 滑动系数
    private double scrollRatio = 1d;

    // false lets layout and scroll exceptions through instead of swallowing them
    private boolean safe = true;

    public SafeLinearLayoutManager(Context context) {
        super(context);
    }

    public SafeLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    public SafeLinearLayoutManager(
            Context context,
            AttributeSet attrs,
            int defStyleAttr,
            int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public void setSafe(boolean safe) {
        this.safe = safe;
    }

    /**
     * Returning false keeps RecyclerView from running the extra pre-layout pass used for
     * predictive item animations.
     */
    @Override
    public boolean supportsPredictiveItemAnimations() {
        return false;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        } catch (RuntimeException e) {
            // Layout failures are dropped without being printed, unlike scrolling failures.
            if (!safe) {
                throw e;
            }

        }
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            // super returns the distance actually scrolled, which can be less than dy at either
            // end of the list.
            int ret = super.scrollVerticallyBy(dy, recycler, state);
            // 实际滑动距离等于按系数换算的距离时 返回原始值
            if (ret == (int) (dy * scrollRatio)) {
                return dy;
            }
            return ret;
        } catch (RuntimeException e) {
            if (!safe) {
                throw e;
            }
            e.printStackTrace();
        }
        // Reached only after a swallowed exception; returning 0 tells the caller that no distance
        // was consumed.
        return 0;
    }
}
