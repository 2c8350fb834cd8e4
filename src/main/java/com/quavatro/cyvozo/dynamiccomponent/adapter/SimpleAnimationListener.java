package com.quavatro.cyvozo.dynamiccomponent.adapter;

import android.view.animation.Animation;

/**
 * An Animation.AnimationListener that does nothing, so a caller overrides only the calls it needs.
 */
public class SimpleAnimationListener implements Animation.AnimationListener {

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
