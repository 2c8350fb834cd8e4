/*
 * A SwipeRefreshLayout that gives up a gesture once it turns clearly horizontal, so horizontally
 * scrolling children keep it instead of the pull-to-refresh. It records the down point and checks
 * each move against the system touch slop. The horizontal flag is reset on down, up and cancel.
 * Disallow-intercept requests go straight to the parent when there is one.
 */
package com.quavatro.cyvozo.business.shortvideo.base.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.ViewParent;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public class VpSwipeRefreshLayout extends SwipeRefreshLayout {
    private float downX;
    private float downY;
    private boolean horizontalScroll = false;
    private final int touchSlop;

    public VpSwipeRefreshLayout(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The raw action codes are MotionEvent's DOWN (0), UP (1), MOVE (2) and CANCEL (3).
        switch (ev.getAction()) {
            case 0:
                this.downY = ev.getY();
                this.downX = ev.getX();
                this.horizontalScroll = false;
                break;
            case 1:
            case 3:
                this.horizontalScroll = false;
                break;
            case 2:
                // After a gesture is judged horizontal, every later move is refused until the next
                // down, up or cancel.
                if (this.horizontalScroll) {
                    return false;
                }
                float curY = ev.getY();
                float cdx = Math.abs(ev.getX() - this.downX);
                // Horizontal needs both a move past the slop and more x than y travel. With slop
                // 8, dx 20 and dy 5 is horizontal, while dx 20 and dy 25 falls through to the
                // refresh logic.
                if (cdx > ((float) this.touchSlop) && cdx > Math.abs(curY - this.downY)) {
                    this.horizontalScroll = true;
                    return false;
                }
                break;
            default:
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public void requestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        // Forwarding to the parent skips SwipeRefreshLayout's own handling of the request, which
        // runs only when the view is detached.
        ViewParent parent = getParent();
        if (parent != null) {
            parent.requestDisallowInterceptTouchEvent(disallowIntercept);
        } else {
            super.requestDisallowInterceptTouchEvent(disallowIntercept);
        }
    }
}
