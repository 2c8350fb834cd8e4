/*
 * Picks the snap target for a RecyclerView: the TextView child whose decorated center lies closest
 * to the container center, skipping children of any other type. findSnapView chooses the axis and
 * findCenterView scans the attached children. Each scan passes its pick to onCenterListener and
 * may set VerticalDriverPlateView.snapPending. snapToCenter runs the same search and
 * smooth-scrolls by the distance the inherited LinearSnapHelper computes.
 * calculateDistanceToCenter returns the signed vertical offset of the nearest TextView.
 */
package com.quavatro.cyvozo.business.private_fm.view;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.OrientationHelper;

import rx.functions.Action1;

/**
 * 同googleSnapHelper
 * 增加控制SnapView广播的功能
 */
public class CenterSnapHelper extends LinearSnapHelper {
    /**
     * Called with the chosen child on every findCenterView scan, including scans the base snap
     * helper starts on its own; it receives null when no attached child is a TextView.
     */
    Action1 onCenterListener; // 当有新的居中控件时，进行通告需要控制的事情

    private OrientationHelper verticalHelper;
    private OrientationHelper horizontalHelper;

    @Override
    public View findSnapView(RecyclerView.LayoutManager layoutManager) {

        // Vertical scrolling wins when both axes scroll; a layout manager that scrolls on neither
        // axis yields null, so no snap happens.
        if (layoutManager.canScrollVertically()) {
            return this.findCenterView(layoutManager, this.getVerticalHelper(layoutManager));
        } else {
            if (layoutManager.canScrollHorizontally()) {
                return this.findCenterView(layoutManager, this.getHorizontalHelper(layoutManager));
            }
        }
        return null;
    }

    public int calculateDistanceToCenter(RecyclerView.LayoutManager layoutManager) {
        final int childCount = layoutManager.getChildCount();
        final OrientationHelper helper = getVerticalHelper(layoutManager);
        if (childCount == 0) {
            return 0;
        }

        final int containerCenter;
        // With padding clipped, the center is measured inside the padding, e.g. a start padding of
        // 20 and 400 px of usable space give 220; otherwise half of the end position is used.
        if (layoutManager.getClipToPadding()) {
            containerCenter = helper.getStartAfterPadding() + helper.getTotalSpace() / 2;
        } else {
            containerCenter = helper.getEnd() / 2;
        }

        int gap = Integer.MAX_VALUE;
        int D = Integer.MAX_VALUE;
        // The scan stops at the first TextView whose distance is not smaller than the best so far
        // and returns that best offset, so children must be met in order of position; e.g. offsets
        // -120, 30, 180 return 30 when the third child is reached.
        for (int i = 0; i < childCount; i++) {

            final View child = layoutManager.getChildAt(i);
            if (child instanceof TextView) {
                int childCenter = helper.getDecoratedStart(child) + helper.getDecoratedMeasurement(child) / 2 - containerCenter;
                int absChildCenter = Math.abs(childCenter);
                if (absChildCenter >= gap) {
                    return D;
                } else {
                    gap = absChildCenter;
                    D = childCenter;
                }
            }
        }
        // If no child is a TextView, gap stays untouched and the result is 0 rather than
        // Integer.MAX_VALUE.
        return gap == Integer.MAX_VALUE ? 0 : D;
    }

    void snapToCenter(RecyclerView recyclerView) {
        if (recyclerView == null) {
            return;
        }
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager == null) {
            return;
        }
        View snapView = findSnapView(layoutManager);
        if (snapView == null) {
            return;
        }
        // The base class returns the x and y distances from the snap view to the snap point; a
        // zero pair means it is already aligned, so no scroll starts.
        int dh[] = calculateDistanceToFinalSnap(layoutManager, snapView);
        if (dh != null && (dh[0] != 0 || dh[1] != 0)) {
            recyclerView.smoothScrollBy(dh[0], dh[1]);
        }
    }

    private View findCenterView(RecyclerView.LayoutManager layoutManager, OrientationHelper helper) {
        int childCount = layoutManager.getChildCount();

        if (childCount == 0) {
            return null;
        } else {
            View closestChild = null;

            int containerCenter;
            if (layoutManager.getClipToPadding()) {
                containerCenter = helper.getStartAfterPadding() + helper.getTotalSpace() / 2;
            } else {
                containerCenter = helper.getEnd() / 2;
            }

            int absRCenter = Integer.MAX_VALUE;

            for (int i = 0; i < childCount; ++i) {
                View child = layoutManager.getChildAt(i);
                if (child instanceof TextView) {
                    int childCenter = helper.getDecoratedStart(child) + helper.getDecoratedMeasurement(child) / 2 - containerCenter;
                    int absChildCenter = Math.abs(childCenter);
                    if (absChildCenter < absRCenter) {
                        absRCenter = absChildCenter;
                        closestChild = child;
                    }
                }
            }

            /*
                发现中心控件
             */
            if (onCenterListener != null) {
                onCenterListener.call(closestChild);
            }

            // Only an exact alignment, with the child's center on the container center, sets the
            // shared flag; nothing here clears it.
            if (absRCenter == 0) {
                VerticalDriverPlateView.snapPending = true;
            }

            return closestChild;
        }
    }

    private OrientationHelper getVerticalHelper(RecyclerView.LayoutManager layoutManager) {
        // Reuses the cached helper and builds a new one when none exists or when its end position
        // differs from the layout manager's current width.
        if (this.verticalHelper == null || this.verticalHelper.getEnd() != layoutManager.getWidth()) {
            this.verticalHelper = OrientationHelper.createVerticalHelper(layoutManager);
        }

        return this.verticalHelper;
    }

    private OrientationHelper getHorizontalHelper(RecyclerView.LayoutManager layoutManager) {
        if (this.horizontalHelper == null || this.horizontalHelper.getEnd() != layoutManager.getWidth()) {
            this.horizontalHelper = OrientationHelper.createHorizontalHelper(layoutManager);
        }

        return this.horizontalHelper;
    }

}
