/*
 * RecyclerView that records where each gesture starts. On every move it tests the drag against two
 * rules and sends the result to an optional callback. Events still go on to the normal scrolling,
 * and the callback gets false when the finger lifts or the gesture is cancelled.
 */
package com.quavatro.cyvozo.business.room.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.recyclerview.widget.RecyclerView;

import rx.functions.Action1;

public class AnchorInviteRecycler extends RecyclerView {
    /**
     * Touch-down coordinates in view pixels. They stay from the last ACTION_DOWN, so a move
     * without a fresh down is measured from the previous gesture's start.
     */
    private float downX, downY;
    private Action1<Boolean> refreshCallback;

    public AnchorInviteRecycler(Context context) {
        super(context);
    }

    public AnchorInviteRecycler(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AnchorInviteRecycler(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Receives the signed vertical delta, so this holds only when the finger has moved downward
     * from its start point.
     */
    private boolean checkSwipeConditionMet(float tagDx) {
        return tagDx > 0;
    }

    // downward movement must exceed horizontal movement
    private boolean checkCalculatedValueMet(float tagDx, float tagDy) {
        return tagDy - 1.0f * tagDx > 0;
    }

    /**
     * Reports through the refresh callback whether the current gesture is a downward pull;
     * on up/cancel it reports false.
     */
    @Override
    public boolean onTouchEvent(MotionEvent e) {
        switch (e.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = e.getX();
                downY = e.getY();
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                if (refreshCallback != null) {
                    refreshCallback.call(false);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Example: a down at (100, 200) and a move to (130, 260) give dx 30 and dy 60. dy
                // is positive and 60 - 30 > 0, so shouldRefresh is true. A move to (180, 260)
                // gives dx 80, which fails the second test.
                float dx = Math.abs(downX - e.getX());
                float dy = e.getY() - downY;
                boolean shouldRefresh = checkSwipeConditionMet(dy) && checkCalculatedValueMet(dx, dy);
                if (refreshCallback != null) {
                    refreshCallback.call(shouldRefresh);
                }
                if (shouldRefresh) {
                    // The move still reaches RecyclerView for normal scrolling, and true is
                    // returned whatever the superclass reports.
                    super.onTouchEvent(e);
                    return true;
                }
                break;
            case MotionEvent.ACTION_OUTSIDE:
            default:
                break;
        }
        return super.onTouchEvent(e);
    }

    public void setCanRefreshCallback(Action1<Boolean> callback) {
        refreshCallback = callback;
    }

}
