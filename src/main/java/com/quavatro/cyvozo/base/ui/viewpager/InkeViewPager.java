package com.quavatro.cyvozo.base.ui.viewpager;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

/**
 * A ViewPager that tells a listener when a child asks it not to intercept touches (a child that
 * scrolls sideways itself), so that the page around it can stand still meanwhile.
 */
public class InkeViewPager extends ViewPager {

    public interface OnRequestDisallowInterceptListener {
        void onRequestDisallowIntercept(InkeViewPager view, boolean disallowIntercept);
    }

    private OnRequestDisallowInterceptListener listener;

    public InkeViewPager(Context context) {
        super(context);
    }

    public InkeViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnRequestDisallowInterceptTouchEventListener(OnRequestDisallowInterceptListener listener) {
        this.listener = listener;
    }

    @Override
    public void requestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        super.requestDisallowInterceptTouchEvent(disallowIntercept);
        if (listener != null) {
            listener.onRequestDisallowIntercept(this, disallowIntercept);
        }
    }
}
