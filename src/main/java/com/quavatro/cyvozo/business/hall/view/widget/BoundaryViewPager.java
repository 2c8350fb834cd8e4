/*
 * Pager that reports a swipe pushed past its last page: it remembers where each gesture went down,
 * lets the parent pager decide whether to intercept, and calls an optional listener when that drag
 * is judged to hit the forward edge.
 */
package com.quavatro.cyvozo.business.hall.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import androidx.core.view.ViewCompat;

import com.quavatro.cyvozo.base.ui.viewpager.InkeViewPager;

public class BoundaryViewPager extends InkeViewPager {

    /**
     * X of the most recent ACTION_DOWN; it is only set on down, so the distance tested is measured
     * from the gesture start, not from the previous move.
     */
    private float lastTouchX;

    private int touchSlop;

    private SlideBoundaryListener boundaryListener;

    public BoundaryViewPager(Context context) {
        super(context);
        initTouchSlop();
    }

    public BoundaryViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        initTouchSlop();
    }

    /**
     * The threshold is twice the scaled system slop: a slop of 8 px gives 16 px, so a 12 px drag
     * never fires the listener.
     */
    private void initTouchSlop() {
        ViewConfiguration configuration = ViewConfiguration.get(getContext());
        // 放大一倍
        touchSlop = configuration.getScaledTouchSlop() * 2;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        float x = event.getX();
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            lastTouchX = x;
        }
        // lastTouchX is recorded before this check, so a DOWN event is measured against itself
        // (distance 0) and the listener can only fire on a later event; Math.abs makes a drag in
        // either direction count.
        boolean ret = super.onInterceptTouchEvent(event);
        // canScrollHorizontally(this, 1) is taken as the forward-scroll check; the listener fires
        // only when the pager intercepts, cannot scroll forward, and the finger has moved past
        // twice the system slop.
        if (ret && !ViewCompat.canScrollHorizontally(this, 1)
                && Math.abs(x - lastTouchX) > touchSlop && boundaryListener != null) {
            boundaryListener.onSlideBoundary();
        }
        return ret;
    }

    public void setOnSlideBoundaryListener(SlideBoundaryListener listener) {
        this.boundaryListener = listener;
    }

    public interface SlideBoundaryListener {
        void onSlideBoundary();
    }
}
