/*
 * Fades its CoordinatorLayout child out while vertical nested scrolling moves content, and fades
 * it back in 2 seconds after the scroll stops. Each stop stores a fresh runnable in showRunnable
 * and posts it with a delay. Each scroll step that consumes vertical distance removes the stored
 * runnable and starts another fade-out.
 */
package com.quavatro.cyvozo.dynamiccomponent.widget;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;

public class ButtonScrollAnimBehavior extends CoordinatorLayout.Behavior {
    /**
     * Created in the constructor, so it posts to the Looper of the thread that builds the
     * behavior.
     */
    private Handler handler;
    /**
     * Holds only the most recently posted fade-in, so removeCallbacks can cancel that one alone.
     */
    private Runnable showRunnable;

    public ButtonScrollAnimBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
        handler = new Handler();
    }


    @Override
    public void onNestedScroll(@NonNull CoordinatorLayout coordinatorLayout, @NonNull View child,
                               @NonNull View target, int dxConsumed, int dyConsumed, int dxUnconsumed,
                               int dyUnconsumed) {
        //手指上下滑动
        if (dyConsumed > 0) {
            // Both scroll directions are handled the same way; a step that consumes no vertical
            // distance leaves the child and any pending fade-in alone.
            fadeOut(child);
            handler.removeCallbacks(showRunnable);
        } else if (dyConsumed < 0) {
            fadeOut(child);
            handler.removeCallbacks(showRunnable);
        }
    }

    @Override
    public boolean onStartNestedScroll(@NonNull CoordinatorLayout coordinatorLayout,
                                       @NonNull View child, @NonNull View directTargetChild,
                                       @NonNull View target, int axes) {
        // ViewCompat.SCROLL_AXIS_VERTICAL : 说明这里我只关心垂直方向上的滚动
        return axes == ViewCompat.SCROLL_AXIS_VERTICAL;
    }

    @Override
    public void onStopNestedScroll(CoordinatorLayout coordinatorLayout, View child,
                                   View target) {
        // 延迟2s重新展示出来
        showRunnable = () -> showButton(child);
        // If a new scroll consumes distance within these 2000 ms, the pending fade-in is removed
        // before it runs.
        handler.postDelayed(showRunnable, 2000);
    }

    private void showButton(View child) {
        fadeIn(child);
    }

    private void fadeIn(View targetView){
        // Runs at the default duration, and starting it replaces any alpha animation already
        // running on the view.
        targetView.animate().alpha(1f).setInterpolator(new LinearInterpolator()).start();
    }

    private void fadeOut(View targetView){
        targetView.animate().alpha(0f).setInterpolator(new LinearInterpolator()).start();
    }
}
