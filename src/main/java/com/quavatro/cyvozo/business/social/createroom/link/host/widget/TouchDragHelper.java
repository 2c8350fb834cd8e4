/*
 * Moves a target view with the finger and keeps it inside its parent's measured bounds.
 * handleDragEvent forwards every event to the custom touch listener first, so tap handling
 * coexists with dragging. On ACTION_DOWN it records the screen position, brings the view to front
 * and stops the parent intercepting. Each ACTION_MOVE shifts the view by the finger's delta,
 * clamps it, notifies the moved listener, lays the view out at the new bounds and tags it "moved".
 * ACTION_UP or ACTION_CANCEL lets the parent intercept again.
 */
package com.quavatro.cyvozo.business.social.createroom.link.host.widget;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

/**
 * 让目标View跟随手指拖动，并限制在父布局范围内
 */

public class TouchDragHelper {

    private static final String TAG = "a";

    private OnTargetViewMovedListener targetMovedListener;
    private OnCustomTouchListener touchListener;

    private View targetView;

    /**
     * Raw screen coordinates of the last handled event; view-relative coordinates would shift as
     * the view itself moves.
     */
    private int lastX, lastY;

    public void setOnTouchCustomerEventListener(OnCustomTouchListener touchListener) {
        this.touchListener = touchListener;
    }

    public TouchDragHelper(View targetView) {
        this.targetView = targetView;
    }


    public void setOnTargetViewMovedListener(OnTargetViewMovedListener listener) {
        targetMovedListener = listener;
    }

    public boolean handleDragEvent(MotionEvent event) {
        //与点击事件冲突，外面传进来
        if (null != touchListener) {
            touchListener.onCustomTouch(event);
        }

        if (null == targetView) {
            return false;
        }

        // Both stay 0 without a ViewGroup parent, and 0 turns off the right and bottom clamps
        // below.
        int maxRight = 0;
        int maxBottom = 0;
        ViewParent parent = targetView.getParent();
        if (null != parent && parent instanceof ViewGroup) {
            maxRight = ((ViewGroup) parent).getMeasuredWidth();
            maxBottom = ((ViewGroup) parent).getMeasuredHeight();

        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastX = (int) event.getRawX();
                lastY = (int) event.getRawY();
                targetView.bringToFront();
                if (null != parent) {
                    // Keeps the parent from taking over the gesture mid-drag, until ACTION_UP or
                    // ACTION_CANCEL releases it.
                    parent.requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // For example, lastX 100 and rawX 130 give dx 30, moving a view at left 50 and
                // right 150 to 80 and 180.
                int dx = (int) event.getRawX() - lastX;
                int dy = (int) event.getRawY() - lastY;

                int left = targetView.getLeft() + dx;
                int top = targetView.getTop() + dy;
                int right = targetView.getRight() + dx;
                int bottom = targetView.getBottom() + dy;
                //边界控制
                if (left < 0) {
                    left = 0;
                    right = left + targetView.getWidth();
                }
                // Right and bottom are checked after left and top, so they win when the view is
                // larger than the parent: width 200 in a 160 parent clamps left to 0, then right
                // to 160, leaving left at -40.
                if (right > maxRight && maxRight > 0) {
                    right = maxRight;
                    left = right - targetView.getWidth();
                }
                if (top < 0) {
                    top = 0;
                    bottom = top + targetView.getHeight();
                }
                if (bottom > maxBottom && maxBottom > 0) {
                    bottom = maxBottom;
                    top = bottom - targetView.getHeight();

                }

                // Called before layout, so the listener still sees the view's previous position.
                if (null != targetMovedListener) {
                    targetMovedListener.onTargetViewMoved(targetView);
                }

                targetView.layout(left, top, right, bottom);
                targetView.setTag("moved");
                // Updated from the finger, not the clamped view, so motion beyond an edge is
                // dropped rather than saved up.
                lastX = (int) event.getRawX();
                lastY = (int) event.getRawY();
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                if (null != parent) {
                    parent.requestDisallowInterceptTouchEvent(false);
                }
                break;
        }

        // Returns true for every event while a target exists, including actions the switch does
        // not handle.
        return true;
    }


    public interface OnTargetViewMovedListener {
        void onTargetViewMoved(View view);
    }

    public interface OnCustomTouchListener {
        void onCustomTouch(MotionEvent event);
    }
}
