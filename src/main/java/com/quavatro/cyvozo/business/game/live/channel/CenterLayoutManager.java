/*
 * Makes a RecyclerView's smooth scrolls stop with the target item centred in the visible area, not
 * just brought into view. smoothScrollToPosition swaps in the inner scroller. Its calculateDtToFit
 * returns the offset between the view's centre and the box's centre, and it takes the scroll
 * direction from the outer LinearLayoutManager.
 */
package com.quavatro.cyvozo.business.game.live.channel;

import android.content.Context;
import android.graphics.PointF;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

public class CenterLayoutManager extends LinearLayoutManager {
    public CenterLayoutManager(Context context) {
        super(context);
    }

    public CenterLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    public CenterLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Only smooth scrolls are centred; a plain scrollToPosition still uses the inherited
     * LinearLayoutManager positioning.
     */
    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView,
                                       RecyclerView.State state, int position) {
        RecyclerView.SmoothScroller centerSmoothScroller = new CenterSmoothScroller(recyclerView.getContext());
        centerSmoothScroller.setTargetPosition(position);
        startSmoothScroll(centerSmoothScroller);
    }

    private class CenterSmoothScroller extends LinearSmoothScroller {

        CenterSmoothScroller(Context context) {
            super(context);
        }

        // Scroll distance that puts the view's center on the box's center
        @Override
        public int calculateDtToFit(int viewStart, int viewEnd, int boxStart, int boxEnd, int snapPreference) {
            // For a box spanning 0..1000 and a view at 100..300 the result is 500 - 200 = 300.
            // snapPreference is ignored, so the item is centred whichever way the list scrolls.
            return (boxStart + (boxEnd - boxStart) / 2) - (viewStart + (viewEnd - viewStart) / 2);
        }

        @Override
        public PointF computeScrollVectorForPosition(int targetPosition) {
            return CenterLayoutManager.this.computeScrollVectorForPosition(targetPosition);
        }
    }
}
