/*
 * Base for view animations built on one AnimatorSet. Subclasses add child animators through
 * getAnimatorSet, and start then applies the shared timing and runs them.
 */
package com.quavatro.cyvozo.imchat.animation;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;

public abstract class AnimatorHelper {

    private AnimatorSet animatorSet;

    private long duration = 1000;

    private int repeatCount = 0;

    private int repeatMode = ValueAnimator.RESTART;


    public AnimatorHelper() {
        animatorSet = new AnimatorSet();
    }

    /**
     * Children must be added before this call, because only existing ValueAnimator children get
     * the repeat count and mode. The set's duration, 1000 ms by default, then replaces each
     * child's own duration.
     */
    public void start() {
        for (Animator animator : animatorSet.getChildAnimations()) {
            if (animator instanceof ValueAnimator) {
                ValueAnimator valueAnimator = (ValueAnimator) animator;
                valueAnimator.setRepeatCount(repeatCount);
                valueAnimator.setRepeatMode(repeatMode);
            }
        }
        animatorSet.setDuration(duration);
        animatorSet.start();
    }
    public AnimatorHelper setDuration(long duration) {
        this.duration = duration;
        return this;
    }

    public AnimatorSet getAnimatorSet() {
        return animatorSet;
    }
}
