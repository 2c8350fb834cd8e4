/*
 * Fades in over the first third while both scales step 0.3, 1.05, 0.9, 1; the keyframes are evenly
 * spaced, about 333 ms each at the default 1000 ms.
 */
package com.quavatro.cyvozo.business.room.roompk.anim;

import android.animation.ObjectAnimator;
import android.view.View;

public class BounceIn extends BaseViewAnimator {
    @Override
    public void playEffect(View target) {
        getAnimatorSet().playTogether(
                ObjectAnimator.ofFloat(target, "alpha", 0, 1, 1, 1),
                ObjectAnimator.ofFloat(target, "scaleX", 0.3f, 1.05f, 0.9f, 1),
                ObjectAnimator.ofFloat(target, "scaleY", 0.3f, 1.05f, 0.9f, 1)
        );
    }
}
