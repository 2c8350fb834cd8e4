/*
 * Builds and immediately starts property animations on a view: a pulse of scaleX and scaleY out to
 * a factor and back, and vertical slides between the view's laid-out position and a point below
 * the screen bottom. Both slides share one offset, computed from the view's height (measured if
 * not yet laid out) and the screen height cached in a static field, and differ only in direction.
 */
package com.quavatro.cyvozo.base.ui.anim;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;

public class AnimatorHelper {

    private static int screenHeight;

    /**
     * @param v      抖动的view
     * @param scale  抖动的幅度
     * @param during 抖动一次的动画时间
     */
    public static ObjectAnimator scaleView(View v, float scale, long during) {
        PropertyValuesHolder p3 = PropertyValuesHolder.ofFloat("scaleX", 1f, scale, 1f);
        PropertyValuesHolder p4 = PropertyValuesHolder.ofFloat("scaleY", 1f, scale, 1f);
        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(v, p3, p4);
        animator.setDuration(during).start();
        return animator;
    }

    public static ObjectAnimator slideUp(Context c, View view, Animator.AnimatorListener listener, long duration) {
        //measure height
        int height = measureHeight(view);

        // Example: screen 1920, bottom 1800, height 300 gives 1920 − 1800 + 300 = 420, so the view
        // starts 420 px lower and slides up to translation 0.
        float s = getScreenHeight(c) - view.getBottom() + height;
        float e = 0;

        PropertyValuesHolder ye = PropertyValuesHolder.ofFloat("translationY", s, e);
        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(view, ye);
        // Passing -1 keeps the animator's default duration.
        if (duration != -1)
            animator.setDuration(duration);
        if (listener != null) {
            animator.addListener(listener);
        }
        animator.start();
        return animator;
    }

    public static ObjectAnimator slideDown(Context c, View view, Animator.AnimatorListener listener, long duration) {
        //measure height
        int height = measureHeight(view);

        // Mirror of slideUp: from translation 0 down to the same offset.
        float e = getScreenHeight(c) - view.getBottom() + height;
        float s = 0;

        PropertyValuesHolder ye = PropertyValuesHolder.ofFloat("translationY", s, e);
        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(view, ye);
        if (duration != -1)
            animator.setDuration(duration);
        if (listener != null) {
            animator.addListener(listener);
        }
        animator.start();
        return animator;
    }

    private static int measureHeight(View v) {

        int measureHeight = v.getHeight();

        // A height of 0 triggers an unconstrained measure, so a view that has not been laid out
        // still yields its natural height.
        if (measureHeight == 0) {
            int specWidth = View.MeasureSpec.makeMeasureSpec(0,
                    View.MeasureSpec.UNSPECIFIED);
            int specHeight = View.MeasureSpec.makeMeasureSpec(0,
                    View.MeasureSpec.UNSPECIFIED);
            v.measure(specWidth, specHeight);
            measureHeight = v.getMeasuredHeight();
        }

        return measureHeight;
    }

    private static int getScreenHeight(Context c) {
        // Computed on first use and kept for the life of the process; later calls ignore their
        // Context.
        if (screenHeight == 0) {
            WindowManager windowManager = (WindowManager) c.getSystemService(Context.WINDOW_SERVICE);
            Display display = windowManager.getDefaultDisplay();
            //noinspection deprecation
            screenHeight = display.getHeight();
        }

        return screenHeight;
    }

}
