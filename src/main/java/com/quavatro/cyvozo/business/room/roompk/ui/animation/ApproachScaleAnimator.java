/*
 * Reacts to each score-ratio update by first letting the base class show the light pillar, then
 * zooming the live surface to 1.44x and sliding it sideways. Above 0.5 the zoom snaps in with an
 * offset and then eases back to centre. Below 0.5 it unzooms and shifts sideways. At exactly 0.5
 * it restores scale 1 and translation 0.
 */
package com.quavatro.cyvozo.business.room.roompk.ui.animation;

import android.app.Activity;
import android.widget.FrameLayout;

import com.quavatro.cyvozo.dynamiccomponent.view.show.RoomSurfaceControlLayout;

/**
 * 根据比分比例缩放并平移直播画面
 */
public class ApproachScaleAnimator extends LightPillarAnimator {


    public ApproachScaleAnimator(Activity activity, RoomSurfaceControlLayout surfaceLayout,
        FrameLayout container, String aniResPath, boolean isBlue) {
        super(activity, surfaceLayout, container, aniResPath, isBlue);
    }

    @Override
    public void onRatioChanged(double ratio, long useableWidth) {
        // The base call runs before lastWinRatio is stored, but the pillar attach step it
        // schedules is posted, so that step still reads the new ratio.
        super.onRatioChanged(ratio, useableWidth);
        useableWidth = useableWidth - 2L;
        float targetScale = 1.44F;
        //缩放景深动画
        this.lastWinRatio = ratio;
        if (ratio > 0.5) {
            // Shift is (useableWidth-2)/2 times 0.44 with integer halving: 1002 becomes 1000, then
            // 500*0.44=220, and half of that (110) is applied.
            final float move = (useableWidth / 2L) * (1.44F - 1f);
            if (getTargetView().getScaleX() != targetScale || getTargetView().getScaleY() != targetScale) {
                getTargetView().setScaleX(targetScale);
                getTargetView().setScaleY(targetScale);
                // The blue side is offset left and the other side right.
                getTargetView().setTranslationX((isBlue ? -move : move) / 2);
            }
            animateTranslation(0, 0, 1000, container, useableWidth, ratio);
        } else if (ratio < 0.5) {
            final float move = (useableWidth / 2L) * (1.44F - 1f);
            //恢复预期
            if (getTargetView().getScaleX() != 1f || getTargetView().getScaleY() != 1f) {
                animateScale(0, 1f, 1f, 200);
                animateTranslation(300, 0, 100, container, useableWidth, ratio);

            }
            animateTranslation(0, isBlue ? -move / 2 : move / 2, 1000, container, useableWidth, ratio);
        } else {
            if (getTargetView().getScaleX() != 1f || getTargetView().getScaleY() != 1f) {
                animateScale(0, 1f, 1f, 1000);
            }
            if (getTargetView().getTranslationX() != 0f) {
                animateTranslation(0, 0, 1000, container, useableWidth, ratio);
            }
        }
    }
}
