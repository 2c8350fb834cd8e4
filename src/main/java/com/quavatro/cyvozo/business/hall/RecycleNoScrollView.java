/*
 * A RecyclerView that never intercepts touch events, so each gesture is offered to its child views
 * first instead of being taken over for scrolling.
 */
package com.quavatro.cyvozo.business.hall;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.recyclerview.widget.RecyclerView;

public class RecycleNoScrollView extends RecyclerView {
    public RecycleNoScrollView(Context context) {
        super(context);
    }

    public RecycleNoScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RecycleNoScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return false;
    }
}
