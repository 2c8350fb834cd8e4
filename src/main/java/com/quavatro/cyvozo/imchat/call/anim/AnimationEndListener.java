package com.quavatro.cyvozo.imchat.call.anim;

import android.view.animation.Animation;

/**
 * An animation listener that only needs to hear the end of the animation.
 */
public abstract class AnimationEndListener implements Animation.AnimationListener {

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public abstract void onAnimationEnd(Animation animation);

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
