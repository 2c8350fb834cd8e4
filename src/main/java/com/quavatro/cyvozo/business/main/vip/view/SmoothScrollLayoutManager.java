/*
 * LinearLayoutManager whose smooth scrolls run at an adjustable pace: speed is the time in
 * milliseconds to cross one inch, divided by screen dpi to give milliseconds per pixel.
 */
package com.quavatro.cyvozo.business.main.vip.view;

import android.content.Context;
import android.util.DisplayMetrics;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

public class SmoothScrollLayoutManager extends LinearLayoutManager {
    private float speed = 150;

    public SmoothScrollLayoutManager(Context context) {
        super(context);
    }

    public SmoothScrollLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    @Override
    public void smoothScrollToPosition(RecyclerView rv, RecyclerView.State state, int position) {
        LinearSmoothScroller linearSmoothScroller = new LinearSmoothScroller(rv.getContext()) {
            @Override
            protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                // Example: speed 350 on a 440 dpi screen gives about 0.8 ms per pixel, so a 100 px
                // item takes roughly 80 ms; a larger speed means slower scrolling.
                return speed / displayMetrics.densityDpi;
            }
        };
        linearSmoothScroller.setTargetPosition(position);
        startSmoothScroll(linearSmoothScroller);

    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }
}
