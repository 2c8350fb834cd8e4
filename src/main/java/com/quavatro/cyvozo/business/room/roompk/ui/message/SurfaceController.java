/*
 * Wraps one side's light-pillar animator and forwards progress, banner binding, stop and release
 * calls to it. attachController has to run before updateProgress, start or release, because those
 * methods use activeController.
 */
package com.quavatro.cyvozo.business.room.roompk.ui.message;

import android.app.Activity;
import android.widget.FrameLayout;

import com.quavatro.cyvozo.business.room.roompk.ui.animation.ApproachScaleAnimator;
import com.quavatro.cyvozo.business.room.roompk.ui.animation.LightPillarAnimator;
import com.quavatro.cyvozo.business.room.roompk.ui.view.ApproachBannerView;
import com.quavatro.cyvozo.dynamiccomponent.view.show.RoomSurfaceControlLayout;

public class SurfaceController {

    public final LightPillarAnimator controller;
    private LightPillarAnimator activeController;

    public SurfaceController(Activity context, RoomSurfaceControlLayout sourfaceControlLayout, FrameLayout lightPillarsContainerView, String lightParillarPath, boolean isBluePillar) {
        // Resets the animator class's shared pillarShowing flag, so building either side clears it
        // for both.
        LightPillarAnimator.pillarShowing = false;
        this.controller = new ApproachScaleAnimator(context, sourfaceControlLayout, lightPillarsContainerView, lightParillarPath, isBluePillar);
    }

    public void bindBanner(ApproachBannerView bannerView) {
        controller.setBannerView(bannerView);
    }

    /**
     * Registers this wrapper as the animator's listener. PkSurfaceTimer passes the animator
     * created by the constructor.
     */
    public void attachController(LightPillarAnimator controller) {
        this.activeController = controller;
        this.activeController.setListener(this);
    }

    public void updateProgress(double progressRatio, int remainingWidth) {
        activeController.onRatioChanged(progressRatio, remainingWidth);
    }

    public void release() {
        activeController.releaseSvg();
    }

    /**
     * Stops the active animator; onFinish calls this before release.
     */
    public void start() {
        activeController.stop();
    }
}
