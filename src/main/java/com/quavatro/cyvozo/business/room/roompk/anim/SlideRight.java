/*
 * Moves the view along X from startX to startX plus distance, so 100 with 200 ends at 300;
 * bringToFront keeps it drawn over sibling views while it moves.
 */
package com.quavatro.cyvozo.business.room.roompk.anim;

import android.animation.ObjectAnimator;
import android.view.View;

public class SlideRight extends BaseViewAnimator {

    private final int startX;
    private int distance;

    public SlideRight(int startX, int distance) {
        this.startX = startX;
        this.distance = distance;
    }


    @Override
    protected void playEffect(View target) {
        target.bringToFront();

        getAnimatorSet().playTogether(
                ObjectAnimator.ofFloat(target, "translationX", startX, startX + distance)
        );
    }
}
