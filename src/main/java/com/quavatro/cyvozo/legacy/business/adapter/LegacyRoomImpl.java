/*
 * Adapts the RoomHost interface onto the app's room, auth, growth and media singletons, so most
 * methods forward to one static or getInstance() call. The shared FlagHolder.flag links three
 * methods: finishRoomPage sets it true, pause sets it false, and setMode sends startup tracking
 * only while it is false. finishRoomPage and pause work as a start/stop pair for IncreaseManager,
 * IncreaseRoomManager and SignalManager, so they should be called in matching order. The class has
 * no fields of its own, and all state lives in the singletons it calls.
 */
package com.quavatro.cyvozo.legacy.business.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;

import com.quavatro.cyvozo.FlagHolder;
import com.quavatro.cyvozo.base.utils.mechanism.helper.MainThreadHelper;
import com.quavatro.cyvozo.business.fmroom.manager.FmExitReopenManager;
import com.quavatro.cyvozo.business.room.admin.model.AdminManager;
import com.quavatro.cyvozo.business.room.guard.domain.GuardSwitchManager;
import com.quavatro.cyvozo.business.room.helper.LiveTypeUtils;
import com.quavatro.cyvozo.business.room.model.manager.RoomManager;
import com.quavatro.cyvozo.business.room.model.manager.SameCitySwitchManager;
import com.quavatro.cyvozo.business.room.proxy.order.RoomDOrderManager;
import com.quavatro.cyvozo.business.room.report.ReportView;
import com.quavatro.cyvozo.business.room.share.record.RecordPaths;
import com.quavatro.cyvozo.business.room.ui.fragment.roomSubModule.LatentSubModule;
import com.quavatro.cyvozo.business.dynamic.base.svga.SvgaDownloadManager;
import com.quavatro.cyvozo.business.user.account.guide.model.GuideModelStore;
import com.quavatro.cyvozo.business.user.auth.AuthManager;
import com.quavatro.cyvozo.common.util.AppUtils2;
import com.quavatro.cyvozo.dynamiccomponent.api.DynamicActivityNames;
import com.quavatro.cyvozo.imchat.call.signal.SignalManager;
import com.quavatro.cyvozo.increase.manager.IncreaseManager;
import com.quavatro.cyvozo.increase.manager.IncreaseRoomManager;
import com.quavatro.cyvozo.increase.bubble.BubbleManager;
import com.quavatro.cyvozo.increase.share.room.ShareRoomDelegate;
import com.quavatro.cyvozo.legacy.business.api.RoomHost;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;
import com.quavatro.cyvozo.mechanism.error.ErrorMessages;
import com.quavatro.cyvozo.mechanism.localimage.LocalImageLoader;
import com.quavatro.cyvozo.mechanism.log.PerformanceTracker;
import com.quavatro.cyvozo.prelive.PreLiveLauncher;
import com.quavatro.cyvozo.webkit.x5.X5InitEvnService;

import java.util.List;

public class LegacyRoomImpl implements RoomHost {

    @Override
    public String getLabel(int code) {
        // Maps a numeric code to its message text through ErrorMessages, with no range check here.
        return ErrorMessages.getErrorMessage(code);
    }

    @Override
    public boolean isReady() {
        // Readiness is whatever the AuthManager singleton reports for isVerified at the time of
        // the call.
        AuthManager authManager = AuthManager.getInstance();
        return authManager.isVerified();
    }

    @Override
    public void release() {
        // Drops the auth state held by the AuthManager singleton, the same object isReady reads.
        AuthManager.getInstance().clearAuth();
    }

    @Override
    public void setMode(int status) {
        // A status of -1 is always skipped. Any other status sends startup code 2 only while
        // FlagHolder.flag is false, that is, before finishRoomPage sets it or after pause clears
        // it. For example, setMode(0) after finishRoomPage and before pause sends nothing.
        if (status != -1
                && !FlagHolder.flag.getValue()) {
            PerformanceTracker.sendStartup(2);
        }
    }

    @Override
    public Class getActivityClass() {
        // Returns a class constant rather than an instance, taken from DynamicActivityNames.
        return DynamicActivityNames.USER_HOME_ACTIVITY_CLASS;
    }

    @Override
    public boolean checkPermission(String type, String subType) {
        // The check reduces to whether the type and subType pair counts as an emotion live in
        // LiveTypeUtils.
        return LiveTypeUtils.isEmotionLive(type, subType);
    }

    @Override
    public boolean isActive() {
        // Reads the isInRoom field of the RoomManager singleton directly, so the result is a
        // snapshot at call time.
        return RoomManager.ins().isInRoom;
    }

    @Override
    public void startCountdown(Activity activity, String url, Handler handler, int delay) {
        AppUtils2.showPicDialogDelayed(activity, url, handler, 3);
    }

    @Override
    public void refresh() {
        // The loader is used only once it reports itself initialized, so calling refresh earlier
        // does nothing.
        if (LocalImageLoader.isInitialized()) {
            LocalImageLoader loader = LocalImageLoader.getInstance();
            loader.clearCache();
        }
    }

    @Override
    public void setStatus(int status) {
        // Forwards the status unchanged to the static BubbleManager updater.
        BubbleManager.updateStatus(status);
    }

    @Override
    public void showShareDialog(Activity activity, boolean flag, int userId, String from, String extra, List<String> items) {
        // Hands every argument, including the items list, to ReportView.show2 unchanged.
        ReportView.show2(activity, flag, userId, from, extra, items);
    }

    /**
     * Private helper whose only caller is the main-thread lambda in finishRoomPage.
     */
    private static void showFmReopenDialog(Activity activity) {
        FmExitReopenManager.getInstance().showReopenDialog(activity);
    }

    @Override
    public void finishRoomPage(Activity activity) {
        // The flag is set before anything else, so setMode stops sending startup tracking from
        // this point until pause clears it.
        FlagHolder.flag.setValue(true);
        GuideModelStore.getInstance().resetGuide();
        GuardSwitchManager.getInstance().requestSwitchInfo();
        RoomDOrderManager.getInstance().requestOrderData();
        LatentSubModule.setGiftWallStarted(true);
        SameCitySwitchManager.getInstance().requestSwitchInfo();
        // These two starts and the register below are undone by the stops and unregister in pause,
        // in the same order.
        IncreaseManager.getInstance().start();
        IncreaseRoomManager.getInstance().start();
        SignalManager.getInstance().register();
        // The X5 environment setup needs a real activity, so it is skipped on null while the other
        // steps still run.
        if (null != activity) {
            X5InitEvnService.init(activity);
        }
        // The reopen dialog goes through MainThreadHelper, so its UI work runs on the main thread
        // whichever thread calls finishRoomPage.
        MainThreadHelper.runOnMainThread(() -> showFmReopenDialog(activity));
        SvgaDownloadManager.getInstance().preloadAll();
    }

    @Override
    public void pause() {
        // Clears the flag so setMode can send startup tracking again, then stops what
        // finishRoomPage started.
        FlagHolder.flag.setValue(false);
        IncreaseManager.getInstance().stop();
        IncreaseRoomManager.getInstance().stop();
        SignalManager.getInstance().unregister();
    }

    @Override
    public boolean isMuted() {
        // The value comes from the admin status in AdminManager.
        return AdminManager.getInstance().isAdmin();
    }

    @Override
    public void setLabel(int type, String value) {
        // Stores the share type and its value through ShareRoomDelegate.
        ShareRoomDelegate.saveShareType(type, value);
    }

    @Override
    public String getCurrentId() {
        // Despite its name, this returns a file path: the share save directory joined with a fixed
        // file name, which relies on getRecordDir ending in a separator.
        return RecordPaths.getRecordDir() + "live_record_share.mp4";
    }

    @Override
    public void showMessage(Context context, String from, String extra) {
        // A null context makes this a silent no-op. Otherwise the pre-live screen is launched with
        // from and extra.
        if (context == null) {
            return;
        }

        PreLiveLauncher.launchPreLive(context, from, extra);
    }

    @Override
    public void showMessage(Context context, String from) {
        // Uses the same null guard as the three-argument form, but launches by source only.
        if (context == null) {
            return;
        }

        PreLiveLauncher.launchPreLiveFromSource(context, from);
    }
    @Override
    public LiveModel getCurrentLive2() {
        // Reads the current live from the RoomManager singleton, the same object whose isInRoom
        // flag isActive reports.
        return RoomManager.ins().getCurrentLive();
    }
}
