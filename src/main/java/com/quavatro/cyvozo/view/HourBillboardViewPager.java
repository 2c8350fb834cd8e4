/*
 * ViewPager whose paging can be switched off: while scrollEnabled is false it neither intercepts
 * nor handles touches and reports that it cannot scroll horizontally, so the user cannot drag
 * between pages but setCurrentItem still changes them.
 */
package com.quavatro.cyvozo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class HourBillboardViewPager extends ViewPager {
    /**
     * Starts enabled; HourBillboardView turns it off.
     */
    private boolean scrollEnabled = true;

    public HourBillboardViewPager(Context context) {
        super(context);
    }

    public HourBillboardViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCanScrollHorizontally(boolean scrollEnabled) {
        this.scrollEnabled = scrollEnabled;
    }

    @Override
    public boolean canScrollHorizontally(int direction) {
        return scrollEnabled && super.canScrollHorizontally(direction);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return scrollEnabled && super.onTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return scrollEnabled && super.onInterceptTouchEvent(ev);
    }
}
