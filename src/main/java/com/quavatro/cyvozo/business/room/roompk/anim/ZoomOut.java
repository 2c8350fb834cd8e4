/*
 * Shrinks the view from scale 1 through 0.3 to 0, while alpha reaches 0 at the halfway point and
 * stays there.
 */
package com.quavatro.cyvozo.business.room.roompk.anim;

import android.animation.ObjectAnimator;
import android.view.View;

public class ZoomOut extends BaseViewAnimator {
    @Override
    protected void playEffect(View target) {
        getAnimatorSet().playTogether(
                ObjectAnimator.ofFloat(target, "alpha", 1f, 0, 0),
                ObjectAnimator.ofFloat(target, "scaleX", 1f, .3f, 0f),
                ObjectAnimator.ofFloat(target, "scaleY", 1f, .3f, 0f)
        );
    }
}
