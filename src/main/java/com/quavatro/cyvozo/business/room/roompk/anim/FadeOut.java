/*
 * Adds one animator taking alpha from 1 to 0 over the set's duration; scale and position stay at
 * their reset values.
 */
package com.quavatro.cyvozo.business.room.roompk.anim;

import android.animation.ObjectAnimator;
import android.view.View;

public class FadeOut extends BaseViewAnimator {
    @Override
    public void playEffect(View target) {
        getAnimatorSet().playTogether(
                ObjectAnimator.ofFloat(target, "alpha", 1, 0f)
        );
    }
}
