/*
 * Makes a view draggable inside its parent and reports short presses as taps. A caller forwards
 * each MotionEvent to onTouchEvent. A press records the start point and raises the view. Each move
 * shifts the view by the raw-coordinate delta since the previous event, clamped to the parent's
 * measured size. A release near the start point fires the tap listener. Both listeners are
 * optional, and onReset only forwards to the move listener.
 */
package com.quavatro.cyvozo.business.game.live.doubleplayer;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

public class DragTouchHelper {
    private static final String TAG = "a";
    private OnTargetViewMovedListener movedListener;
    private OnTapListener tapListener = null;
    private View targetView;
    private int upRawX;
    private int upRawY;
    private int downRawX;
    private int downRawY;
    /**
     * Press point kept for the whole gesture for the tap test, while downRawX/downRawY are
     * advanced on every move.
     */
    private int startRawX;
    private int startRawY;

    public DragTouchHelper(View touchedView) {
        targetView = touchedView;
    }

    public void setOnTargetViewMovedListener(OnTargetViewMovedListener listener) {
        movedListener = listener;
    }

    public void setOnClickListener(OnTapListener tapListener) {
        this.tapListener = tapListener;
    }

    /**
     * Returns true for every event once a target view exists, so the caller keeps receiving the
     * rest of the gesture.
     */
    public boolean onTouchEvent(MotionEvent event) {
        if (targetView == null) {
            return false;
        }

        int beginMvX = 0, beginMvY = 0;
        ViewParent parent = targetView.getParent();
        // Stays zero when the parent is not a ViewGroup, which turns off the right and bottom
        // clamps below.
        int frameW = 0;
        int frameH = 0;
        if (parent != null && parent instanceof ViewGroup) {
            ViewGroup parentGroup = (ViewGroup) parent;
            frameW = parentGroup.getMeasuredWidth();
            frameH = parentGroup.getMeasuredHeight();
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downRawX = (int) event.getRawX();
                downRawY = (int) event.getRawY();
                startRawX = (int) event.getRawX();
                startRawY = (int) event.getRawY();
                targetView.bringToFront();
                if (parent != null) {
                    // Stops ancestors such as scrolling containers from intercepting the following
                    // move events.
                    parent.requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                if (parent != null) {
                    parent.requestDisallowInterceptTouchEvent(false);
                }
                break;

            case MotionEvent.ACTION_UP:
                upRawX = (int) event.getRawX();
                upRawY = (int) event.getRawY();
                // A release close to the press point counts as a tap
                if (Math.abs(upRawX - startRawX) < 6 && Math.abs(upRawY - startRawY) < 6) {
                    // The threshold is under 6 pixels per axis, measured against the press point
                    // and not the last move: press (100,100) then release (104,103) taps, while
                    // release (106,100) does not.
                    if (tapListener != null) {
                        tapListener.onTapped();
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                int curRawX = (int) event.getRawX();
                int curRawY = (int) event.getRawY();
                // Delta since the previous event, because downRawX/downRawY are reset at the end
                // of each move.
                int dx = curRawX - downRawX;
                int dy = curRawY - downRawY;
                int left = targetView.getLeft() + dx;
                int top = targetView.getTop() + dy;
                int right = targetView.getRight() + dx;
                int bottom = targetView.getBottom() + dy;
                // Keep the view inside the parent's bounds
                if (left < beginMvX) {
                    left = beginMvX;
                    right = left + targetView.getWidth();
                }
                // Example: a 100-wide view at left 10 in a 300-wide parent moved by dx 250 gives
                // right 360, which is clamped to right 300 and left 200.
                if (right > frameW && frameW > 0) {
                    right = frameW;
                    left = right - targetView.getWidth();
                }
                if (top < beginMvY) {
                    top = beginMvY;
                    bottom = top + targetView.getHeight();
                }
                if (bottom > frameH && frameH > 0) {
                    bottom = frameH;
                    top = bottom - targetView.getHeight();
                }

                // The listener runs before layout, so it still sees the view's previous bounds.
                if (movedListener != null) {
                    movedListener.onTargetViewMoved(targetView);
                }
                targetView.getParent().requestLayout();
                targetView.layout(left, top, right, bottom);
                if (parent != null && parent instanceof ViewGroup) {
                    ViewGroup parentViewGroup = (ViewGroup) parent;
                    parentViewGroup.invalidate();
                }
                // Marks the view with the "moved" tag after any drag step, replacing any earlier
                // tag.
                targetView.setTag("moved");
                downRawX = (int) event.getRawX();
                downRawY = (int) event.getRawY();
                break;
        }
        return true;
    }

    /**
     * Only notifies the move listener; the view's position is not changed here.
     */
    public void onReset() {
        if (movedListener != null) {
            movedListener.onReset();
        }
    }

    public interface OnTapListener {
        public void onTapped();
    }

    public interface OnTargetViewMovedListener {
        void onReset();

        void onTargetViewMoved(View movedTargetView);
    }

}
