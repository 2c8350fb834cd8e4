/*
 * Swings the view back and forth about its top centre, three times over the animation's duration,
 * with a swing that shrinks in three steps.
 */
package com.quavatro.cyvozo.business.audio.audience.anim;

import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * 摇摆旋转动画.
 */
public class ShakeAnimation extends Animation {

    private int width;

    /**
     * Records the view width before the base setup, since applyTransformation needs it for the
     * pivot.
     */
    @Override
    public void initialize(int width, int height, int parentWidth,
                           int parentHeight) {
        this.width = width;
        super.initialize(width, height, parentWidth, parentHeight);

    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {

        float amt = 0.2f;

        // Amplitude steps down: full for the first third, 0.6 for the middle third, 0.2 for the
        // rest.
        if (interpolatedTime <= 0.33f) {
            amt = 1f;
        } else if (interpolatedTime <= 0.66f) {
            amt = 0.6f;
        }

        // Three full sine cycles over the animation, peaking at 6 degrees times amt; for example t
        // = 1/12 gives sin(π/2) * 6 * 1 = 6 degrees.
        Double rotation = Math.sin(interpolatedTime * Math.PI * 2 * 3) * 6 * amt;
        float degrees = rotation.floatValue();
        // width / 2 is integer division, so a 101-pixel-wide view pivots at x = 50, y = 0.
        t.getMatrix().setRotate(degrees, width / 2, 0);
        super.applyTransformation(interpolatedTime, t);
    }

}
