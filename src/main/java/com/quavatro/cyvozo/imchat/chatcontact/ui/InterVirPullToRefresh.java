/*
 * Wraps the pull-to-refresh container so that, once a drag turns mainly sideways, the touch events
 * of that gesture go through dispatchTouchEventSupper instead of the superclass's
 * dispatchTouchEvent.
 */
package com.quavatro.cyvozo.imchat.chatcontact.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.quavatro.cyvozo.base.ui.refresh.InkePullToRefresh;

/**
 * 支持水平和垂直滚动的列表
 */
public class InterVirPullToRefresh extends InkePullToRefresh {
    /**
     * -1 means no touch position yet; each DOWN records the start position of the gesture.
     */
    private int lastX = -1;
    private int lastY = -1;
    private boolean horizontalDrag;

    public InterVirPullToRefresh(Context context) {
        super(context);
    }

    public InterVirPullToRefresh(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public InterVirPullToRefresh(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        int x = (int) event.getRawX();
        int y = (int) event.getRawY();

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastX = x;
                lastY = y;
                break;
            case MotionEvent.ACTION_MOVE:
                // Deltas are per event, measured from the previous MOVE or the DOWN; e.g. moving
                // from (100, 200) to (110, 205) gives 10 against 5, so the gesture becomes
                // horizontal. Equal deltas, even both zero, also count as horizontal.
                int moveddX = 0;
                int moveddY = 0;
                moveddX += Math.abs(x - lastX);
                moveddY += Math.abs(y - lastY);
                lastX = x;
                lastY = y;
                // Once set, the flag stays true for the rest of the gesture and is cleared only on
                // UP or CANCEL.
                if (moveddX >= moveddY) {
                    horizontalDrag = true;
                }
                break;

            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                horizontalDrag = false;
                break;
            default:
                break;
        }

        if (horizontalDrag) {
            return dispatchTouchEventSupper(event);
        }

        return super.dispatchTouchEvent(event);
    }
}
