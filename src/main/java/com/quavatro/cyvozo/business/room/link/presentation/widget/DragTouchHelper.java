/*
 * Moves a view inside its parent by following raw touch coordinates and keeps it within the
 * parent's measured bounds. The owner forwards each MotionEvent to onTouchEvent. ACTION_DOWN
 * records the start point, brings the view to the front and stops the parent from intercepting.
 * Each ACTION_MOVE shifts the view by the distance since the previous event and lays it out again.
 * UP or CANCEL lets the parent intercept again. An optional touch listener sees every event first,
 * and a move listener is notified on each move.
 */
package com.quavatro.cyvozo.business.room.link.presentation.widget;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

/**
 * 拖动事件处理
 */

public class DragTouchHelper {

    /**
     * Last raw finger position. It is reset after every move, so each move applies only the step
     * since the previous event, not the total distance.
     */
    private int downX;
    private int downY;
    private View targetView;
    private OnTargetViewMovedListener targetMovedListener;
    /**
     * Receives every event passed to onTouchEvent, even when there is no target view to drag.
     */
    private OnTouchEventListener touchListener;
    private static final String TAG = "a";

    public void setOnTouchCustomerEventListener(OnTouchEventListener touchListener) {
        this.touchListener = touchListener;
    }

    public static interface OnTargetViewMovedListener {

        void onTargetViewMoved(View view);
    }


    public static interface OnTouchEventListener {

        void onTouchEvent2(MotionEvent event);
    }

    /**
     * @param view 需要拖动的view
     */
    public DragTouchHelper(View view) {
        super();
        targetView = view;
    }

    /**
     * set dragging listener
     *
     * @param targetMovedListener
     */
    public void setOnTargetViewMovedListener(OnTargetViewMovedListener targetMovedListener) {
        this.targetMovedListener = targetMovedListener;
    }

    /**
     * 处理view的拖动事件
     */
    public boolean onTouchEvent(MotionEvent event) {
        if (null != touchListener) {
            touchListener.onTouchEvent2(event);
        }

        if (targetView == null) {
            return false;
        }
        // Stays 0 when the parent is missing or not a ViewGroup. The right and bottom clamps
        // require a size above 0, so in that case only the left and top edges are limited.
        int containerWidth = 0;
        int containerHeight = 0;
        ViewParent parent = targetView.getParent();
        if (parent != null && parent instanceof ViewGroup) {
            containerWidth = ((ViewGroup) parent).getMeasuredWidth();
            containerHeight = ((ViewGroup) parent).getMeasuredHeight();
        }

        switch (event.getAction()) {

            case MotionEvent.ACTION_DOWN:
                // Raw screen coordinates are used because coordinates local to the view would
                // shift as the view itself moves under the finger.
                downX = (int) event.getRawX();
                downY = (int) event.getRawY();
                targetView.bringToFront();
                if (parent != null) {
                    // Stops a scrolling parent from taking over the gesture while dragging. It is
                    // undone on UP or CANCEL.
                    parent.requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_MOVE://移动事件
                int moveX = (int) event.getRawX();
                int moveY = (int) event.getRawY();
                int moveOffsetX = moveX - downX;
                int moveOffsetY = moveY - downY;
                int left = targetView.getLeft() + moveOffsetX;

                int top = targetView.getTop() + moveOffsetY;

                int right = targetView.getRight() + moveOffsetX;

                int bottom = targetView.getBottom() + moveOffsetY;

                // Example: left = -5 with width 100 gives left 0, right 100. The right clamp runs
                // afterwards, so a view wider than the container ends flush right with a negative
                // left.
                if (left < 0) {
                    left = 0;
                    right = left + targetView.getWidth();
                }

                if (right > containerWidth && containerWidth > 0) {
                    right = containerWidth;
                    left = containerWidth - targetView.getWidth();
                }

                if (top < 0) {
                    top = 0;
                    bottom = top + targetView.getHeight();
                }

                if (bottom > containerHeight && containerHeight > 0) {
                    bottom = containerHeight;
                    top = containerHeight - targetView.getHeight();
                }
                // Called before layout(), so the listener still sees the view's old bounds.
                if (targetMovedListener != null) {
                    targetMovedListener.onTargetViewMoved(targetView);
                }
                targetView.layout(left, top, right, bottom);
                // Marks the view as dragged, replacing any tag it held before.
                targetView.setTag("moved");
                downX = (int) event.getRawX();
                downY = (int) event.getRawY();
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP: //抬起
                if (parent != null) {
                    parent.requestDisallowInterceptTouchEvent(false);
                }
                break;
        }
        // Once a target exists, every action is consumed, including ones not handled by the
        // switch.
        return true;
    }
}
