/*
 * Adjusts an app bar's fling handling. Each nested pre-scroll records whether dy was positive.
 * Each nested fling has its vertical velocity sign forced to match that direction before the
 * default fling runs. For a RecyclerView target, one scroll listener per view keeps the latest
 * corrected velocity. When the list goes idle after a last scroll step below -4, that listener
 * replays the velocity through dispatchFling, which skips the sign correction.
 */
package com.quavatro.cyvozo.business.room.ui.behavior;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;

public class FlingAppBarLayoutBehavior extends AppBarLayout.Behavior {

    /**
     * Holds one listener per RecyclerView, so repeated flings update the existing listener instead
     * of adding more.
     */
    private androidx.collection.ArrayMap<View, FlingScrollListener> flingListeners;

    private boolean scrollingDown;

    public FlingAppBarLayoutBehavior() {
        initFlingListeners();
    }

    public FlingAppBarLayoutBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
        initFlingListeners();
    }

    private void initFlingListeners() {
        flingListeners = new androidx.collection.ArrayMap<>(2);
    }

    @Override
    public boolean onNestedFling(CoordinatorLayout coordinatorLayout, AppBarLayout child, View target, float velocityX, float velocityY, boolean consumed) {
        return handleFling(coordinatorLayout, child, target, velocityX, velocityY, consumed);
    }

    // Passes the fling to the default behavior without correcting its direction.
    public boolean dispatchFling(CoordinatorLayout coordinatorLayout, AppBarLayout child, View target, float velocityX, float velocityY, boolean consumed) {
        return super.onNestedFling(coordinatorLayout, child, target, velocityX, velocityY, consumed);
    }

    public boolean handleFling(CoordinatorLayout coordinatorLayout,
                               AppBarLayout abl, View target, float velocityX, float velocityY, boolean consumed) {

        // Flip the velocity when it points against the last scroll direction
        if ((velocityY > 0 && !scrollingDown) || (velocityY < 0 && scrollingDown)) {
            velocityY = velocityY * -1;
        }
        if (target instanceof RecyclerView) {
            RecyclerView recyclerView = (RecyclerView) target;
            FlingScrollListener listener = flingListeners.get(recyclerView);
            if (listener == null) {
                listener = new FlingScrollListener(coordinatorLayout, abl, this);
                recyclerView.addOnScrollListener(listener);
                flingListeners.put(recyclerView, listener);
            }
            // The listener stores the corrected value and uses it later if the list stops after a
            // negative scroll step.
            listener.setVelocity(velocityY);
        }
        return super.onNestedFling(coordinatorLayout, abl, target, velocityX, velocityY, consumed);
    }

    @Override
    public void onNestedPreScroll(CoordinatorLayout coordinatorLayout, AppBarLayout child, View target, int dx, int dy, int[] consumed) {
        super.onNestedPreScroll(coordinatorLayout, child, target, dx, dy, consumed);

        // A dy of zero counts as not scrolling down.
        scrollingDown = dy > 0;
    }

    private static class FlingScrollListener extends RecyclerView.OnScrollListener {

        private final AppBarLayout appBarLayout;
        private final CoordinatorLayout coordinatorLayout;
        private final FlingAppBarLayoutBehavior behavior;

        private float velocity;
        private int lastDy;

        public FlingScrollListener(CoordinatorLayout coordinatorLayout, AppBarLayout appBarLayout,
                                   FlingAppBarLayoutBehavior behavior) {
            this.coordinatorLayout = coordinatorLayout;
            this.appBarLayout = appBarLayout;
            this.behavior = behavior;
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                // Only a final step below -4 triggers the replay: -10 does and -3 does not. The
                // replay passes a horizontal velocity of 0 and consumed as false.
                if (lastDy < -4) {
                    behavior.dispatchFling(coordinatorLayout, appBarLayout, recyclerView, 0f, velocity,
                            false);
                }
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            // Keeps only the latest step, not a running total.
            lastDy = dy;
        }

        public void setVelocity(float velocity) {
            this.velocity = velocity;
        }
    }
}
