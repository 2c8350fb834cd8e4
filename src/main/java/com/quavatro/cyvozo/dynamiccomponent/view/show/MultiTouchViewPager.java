/*
 * ViewPager that lets itself intercept multi-finger events even after a child has asked it not to,
 * while single-finger events still follow the child's request.
 */
package com.quavatro.cyvozo.dynamiccomponent.view.show;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class MultiTouchViewPager extends ViewPager {
    /**
     * Last value a child passed to requestDisallowInterceptTouchEvent.
     */
    private boolean isDisallowIntercept = false;

    public MultiTouchViewPager(Context context) {
        super(context);
    }

    public MultiTouchViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void requestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        this.isDisallowIntercept = disallowIntercept;
        super.requestDisallowInterceptTouchEvent(disallowIntercept);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getPointerCount() > 1 && isDisallowIntercept) {
            // Re-allows interception for this one event only, then restores the child's request,
            // which also sets the flag back to true.
            requestDisallowInterceptTouchEvent(false);
            final boolean handle = super.dispatchTouchEvent(ev);
            requestDisallowInterceptTouchEvent(true);
            return handle;
        } else {
            return super.dispatchTouchEvent(ev);
        }
    }
}
