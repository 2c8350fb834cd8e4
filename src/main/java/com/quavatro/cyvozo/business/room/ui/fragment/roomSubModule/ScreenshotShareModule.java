/*
 * Offers a share dialog when a screenshot is taken while the room is in use. A ScreenshotObserver
 * is started in onResume, stopped in onStop and released in onDestroy. Its callback hands the file
 * path to ShareFacade on the main thread, then records a TrackShareScreenshot event.
 */
package com.quavatro.cyvozo.business.room.ui.fragment.roomSubModule;

import android.os.Handler;
import android.os.Looper;

import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.business.room.track.RoomTracker;
import com.quavatro.cyvozo.business.room.ui.activity.RoomActivity;
import com.quavatro.cyvozo.business.room.ui.fragment.RoomFragment2;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;
import com.quavatro.cyvozo.mechanism.screenshot.ScreenshotObserver;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackShareScreenshot;
import com.quavatro.cyvozo.sharecomponent.api.ShareFacade;

/**
 * 截图分享模块
 */

public class ScreenshotShareModule extends BaseSubModule {
    private ScreenshotObserver screenshotObserver;

    public ScreenshotShareModule(RoomFragment2 fragment) {
        super(fragment);
        screenshotObserver = new ScreenshotObserver(this::onScreenshotCaptured);
    }

    private void onScreenshotCaptured(final String filepath) {
        // Screenshots taken while the gift wall is showing are ignored.
        if (fragment.isGiftWallShowing()) {
            return;
        }

        // Posted to the main looper so the dialog is created on the main thread regardless of the
        // callback's thread.
        new Handler(Looper.getMainLooper()).post(() -> shareScreenshot(filepath));
    }

    private void shareScreenshot(String filepath) {
        RoomActivity activity = getRoomActivity();
        LiveModel liveModel = getLiveModel();
        // Any failure while building or showing the dialog is swallowed so tracking still runs.
        try {
            ShareFacade shareFacade = ServiceLocator.getInstance().getService(ShareFacade.class);
            if (shareFacade != null) {
                shareFacade.createLiveDialog(activity, filepath, liveModel, "").show();
            }
        } catch (Exception e) {
        }

        //track
        TrackShareScreenshot trackShareScreenshot = new TrackShareScreenshot();
        // Tracking needs a live model; a missing creator is sent as an empty live_uid.
        if (liveModel != null) {
            trackShareScreenshot.live_id = liveModel.id;
            trackShareScreenshot.live_uid = (liveModel.creator == null) ? "" : String.valueOf(liveModel.creator.id);
            RoomTracker.track(trackShareScreenshot);
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        screenshotObserver.release();
    }

    @Override
    public void onResume() {
        super.onResume();
        screenshotObserver.start();
    }

    @Override
    public void onStop() {
        super.onStop();
        screenshotObserver.stop();
    }
}
