/*
 * Builds a looping wobble for a view: rotation swings linearly between -8 and 8 degrees over 180
 * ms, then reverses. The animator is not started here; because it repeats forever, the caller must
 * cancel it.
 */
package com.quavatro.cyvozo.increase.signin.domain;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.animation.LinearInterpolator;

public class ShakeAnimHelper {
    public static Animator createShakeAnimator(View target) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(target, View.ROTATION, -8.0f, 8.0f);
        animator.setInterpolator(new LinearInterpolator());
        animator.setDuration(180);
        animator.setRepeatMode(ObjectAnimator.REVERSE);
        animator.setRepeatCount(ObjectAnimator.INFINITE);
        return animator;
    }
}
