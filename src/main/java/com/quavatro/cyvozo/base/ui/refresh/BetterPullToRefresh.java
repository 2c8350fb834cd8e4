/*
 * A pull-to-refresh frame that lets a child opt out of the pull gesture: while a child asks the
 * parent not to intercept, touches bypass the pull handling until the finger lifts.
 */
package com.quavatro.cyvozo.base.ui.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 较为完善的视图下拉刷新控件
 */

public class BetterPullToRefresh extends InkePullToRefresh {
    private boolean disallowIntercept = false;

    public BetterPullToRefresh(Context context) {
        super(context);
    }

    public BetterPullToRefresh(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BetterPullToRefresh(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void requestDisallowInterceptTouchEvent(boolean b) {
        // The flag is recorded before the call is passed on, so dispatchTouchEvent can see it.
        disallowIntercept = b;
        super.requestDisallowInterceptTouchEvent(b);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        //手指抬起事件
        if (event.getAction() == MotionEvent.ACTION_UP) {
            //回复拦截状态
            requestDisallowInterceptTouchEvent(false);
            disableWhenHorizontalMove(true);
        }
        // Because ACTION_UP cleared the flag above, the lift itself always reaches the frame's own
        // handling.
        if (disallowIntercept) {
            return dispatchTouchEventSupper(event);
        }
        return super.dispatchTouchEvent(event);
    }
}
