/*
 * Fades in over the first half while scale passes 0, 0.6, 1.5, 0.8, 1.1 to 1; five evenly spaced
 * steps last 200 ms each at the default 1000 ms.
 */
package com.quavatro.cyvozo.business.room.roompk.anim;

import android.animation.ObjectAnimator;
import android.view.View;

public class ElasticIn extends BaseViewAnimator {
    @Override
    public void playEffect(View target) {
        getAnimatorSet().playTogether(
                ObjectAnimator.ofFloat(target, "alpha", 0f, 1, 1),
                ObjectAnimator.ofFloat(target, "scaleX", .0f, .6f, 1.5f, 0.8f, 1.1f, 1.0f),
                ObjectAnimator.ofFloat(target, "scaleY", .0f, 0.6f, 1.5f, 0.8f, 1.1f, 1.0f)
        );
    }
}
