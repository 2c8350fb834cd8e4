/*
 * Runs a property animation on a view through one AnimatorSet per instance: animate() resets the
 * view's transform and alpha, playEffect in a subclass adds its animators to that set, and start()
 * applies the repeat settings and stored duration before starting it. animate() must come before
 * start(), since the set is empty until playEffect fills it. Start delay and interpolator go onto
 * the set at once, while duration waits for start().
 */
package com.quavatro.cyvozo.business.room.roompk.anim;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.animation.Interpolator;

import androidx.core.view.ViewCompat;

public abstract class BaseViewAnimator {

    private long duration = 1000;
    private int repeatCount = 0;
    private int repeatMode = ValueAnimator.RESTART;
    private AnimatorSet animatorSet;

    public BaseViewAnimator() {
        animatorSet = new AnimatorSet();
    }

    public BaseViewAnimator animate(View target) {
        resetView(target);
        playEffect(target);
        return this;
    }

    protected abstract void playEffect(View target);

    /**
     * Puts the view back to neutral values so an effect starts from the same state even after an
     * earlier effect left it faded, scaled, moved or rotated.
     */
    public void resetView(View view) {
        ViewCompat.setAlpha(view, 1.0f);
        ViewCompat.setScaleX(view, 1.0f);
        ViewCompat.setScaleY(view, 1.0f);
        ViewCompat.setTranslationX(view, 0);
        ViewCompat.setTranslationY(view, 0);
        ViewCompat.setRotation(view, 0);
        ViewCompat.setRotationY(view, 0);
        ViewCompat.setRotationX(view, 0);
    }

    public void start() {
        // ObjectAnimator children are ValueAnimators, so each gets repeatCount and repeatMode;
        // other animator types keep their own settings.
        for (Animator animator : animatorSet.getChildAnimations()) {
            if (animator instanceof ValueAnimator) {
                ((ValueAnimator) animator).setRepeatCount(repeatCount);
                ((ValueAnimator) animator).setRepeatMode(repeatMode);
            }
        }

        animatorSet.setDuration(duration);
        animatorSet.start();

    }

    public BaseViewAnimator setDuration(long duration) {
        this.duration = duration;
        return this;
    }

    public BaseViewAnimator setStartDelay(long delay) {
        getAnimatorSet().setStartDelay(delay);
        return this;
    }

    public boolean isRunning() {
        return animatorSet.isRunning();
    }

    public BaseViewAnimator setInterpolator(Interpolator interpolator) {
        animatorSet.setInterpolator(interpolator);
        return this;
    }

    public AnimatorSet getAnimatorSet() {
        return animatorSet;
    }
}
