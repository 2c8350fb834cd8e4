/*
 * Drawer layout whose dragging can be switched off. While canScroll is false it neither intercepts
 * nor handles touches, so events pass through to the children and no drawer gesture starts. It
 * defaults to true, which keeps the superclass behavior.
 */
package com.quavatro.cyvozo.business.room.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class AnchorInviteDrawerLayout extends InkeDrawerLayout {
    private boolean canScroll = true;


    public AnchorInviteDrawerLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public AnchorInviteDrawerLayout(Context context) {
        // Both shorter constructors chain to the three-argument form with defStyle 0.
        this(context, null);
    }

    public AnchorInviteDrawerLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (canScroll) {
            return super.onTouchEvent(event);
        }
        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (canScroll) {
            return super.onInterceptTouchEvent(ev);
        }
        return false;
    }


    public void setCanScroll(boolean mCanScroll) {
        this.canScroll = mCanScroll;
    }
}
