/*
 * Fades a view from opaque to transparent by adding an alpha animator to the inherited set; start
 * must be called afterwards.
 */
package com.quavatro.cyvozo.imchat.animation;

import android.animation.ObjectAnimator;
import android.view.View;

public class FadeOutAnimator extends AnimatorHelper{

    public void fadeOut(View mRose) {
        ObjectAnimator alpha = ObjectAnimator.ofFloat(mRose, "alpha", 1F, 0F);
        getAnimatorSet().playTogether(alpha);
    }

}
