/*
 * LinearLayoutManager, vertical by default through the single-argument constructor, whose smooth
 * scrolls use a LinearSmoothScroller at a fixed speed of 2 ms per pixel, independent of screen
 * density. For example, a 100 px scroll takes about 200 ms. The state argument is not used; only
 * the target position is passed on.
 */
package com.quavatro.cyvozo.business.audio.hourlist.adapter;

import android.content.Context;
import android.util.DisplayMetrics;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

public class VerticalBannerLinearLayoutManager extends LinearLayoutManager {
    public VerticalBannerLinearLayoutManager(Context context) {
        super(context);
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        LinearSmoothScroller scroller = new LinearSmoothScroller(recyclerView.getContext()) {
            // slow, fixed scrolling speed for the banner
            @Override
            protected float calculateSpeedPerPixel(DisplayMetrics metrics) {
                return 2.0F;
            }
        };
        scroller.setTargetPosition(position);
        this.startSmoothScroll(scroller);
    }
}
