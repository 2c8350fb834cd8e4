package com.quavatro.cyvozo.common.widget.gesture;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * A touch listener that reads taps, sideways swipes and up/down flings from the touches of the view
 * it is set on. Subclasses override the gestures they handle; each returns whether it was handled.
 */
public class GestureListener extends GestureDetector.SimpleOnGestureListener implements View.OnTouchListener {
    private final GestureDetector detector;
    private final int minDistance;

    public GestureListener(Context context) {
        detector = new GestureDetector(context, this);
        minDistance = ViewConfiguration.get(context).getScaledTouchSlop() * 2;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return detector.onTouchEvent(event);
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return true;
    }

    /**
     * A fling mostly sideways is a swipe to the left or right; one mostly up or down is a fling up
     * or down. Moves shorter than twice the touch slop are no gesture.
     */
    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        if (e1 == null || e2 == null) {
            return false;
        }
        int x1 = (int) e1.getX();
        int y1 = (int) e1.getY();
        int x2 = (int) e2.getX();
        int y2 = (int) e2.getY();
        int dx = x2 - x1;
        int dy = y2 - y1;
        if (Math.abs(dx) >= Math.abs(dy)) {
            if (Math.abs(dx) < minDistance) {
                return false;
            }
            return dx < 0 ? onSwipeLeft() : onSwipeRight();
        }
        if (Math.abs(dy) < minDistance) {
            return false;
        }
        return dy < 0
                ? onFlingUp(x1, y1, x2, y2, (int) velocityX, (int) velocityY)
                : onFlingDown(x1, y1, x2, y2, (int) velocityX, (int) velocityY);
    }

    public boolean onSwipeLeft() {
        return false;
    }

    public boolean onSwipeRight() {
        return false;
    }

    public boolean onFlingUp(int x1, int y1, int x2, int y2, int velocX, int velocY) {
        return false;
    }

    public boolean onFlingDown(int x1, int y1, int x2, int y2, int velocX, int velocY) {
        return false;
    }
}
