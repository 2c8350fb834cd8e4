/*
 * Routes each incoming push by its type to a system notification, an in-app alert or an in-app
 * floating event. For the link, user, msg and feed_notify types it also schedules a screen wake
 * one second later. The shared main-looper Handler and the single delayed Runnable make repeated
 * pushes collapse into one wake, which runs on the UI thread. The wake step checks the keyguard
 * and, if it is locked, disables it and briefly holds a wake lock that turns the screen on. Types
 * other than the five handled ones are ignored.
 */
package com.quavatro.cyvozo.business.notification.handler;

import android.app.KeyguardManager;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.text.TextUtils;

import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.base.ui.widget.WindowUtils;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.base.utils.guava.GuavaHelper;
import com.quavatro.cyvozo.business.api.PushListener;
import com.quavatro.cyvozo.business.api.entity.PushModel;
import com.quavatro.cyvozo.business.notification.alert.PushAlert;
import com.quavatro.cyvozo.business.notification.manager.NotificationPresenter;
import com.quavatro.cyvozo.business.notification.util.NotificationUtils;
import com.quavatro.cyvozo.business.notification.util.PushTracker;

public class NotificationHandler implements PushListener {
    /**
     * Static and bound to the main looper, so the delayed wake runs on the UI thread whatever
     * thread delivers the push.
     */
    private static Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Holder idiom: INSTANCE is created when getInstance first touches this class, and class
     * initialization makes that creation happen once.
     */
    private static class InstanceHolder {
        private static NotificationHandler INSTANCE = new NotificationHandler();
    }

    private NotificationHandler() {

    }

    public static NotificationHandler getInstance() {
        return InstanceHolder.INSTANCE;
    }

    @Override
    public void onPush(PushModel pushModel) {
        if (NotificationUtils.DEBUG) {
            GuavaHelper.checkNotNull(pushModel);
        }
        if (pushModel == null) {
            return;
        }
        // Type matching is case-sensitive here; only "multiple_extra" below is matched ignoring
        // case.
        if ("linknew".equals(pushModel.type) || "link".equals(pushModel.type)) {
            scheduleDelayedCheck();
            NotificationPresenter.getInstance().showNotification(AppContext.getApplication(), pushModel);
        } else if ("user".equals(pushModel.type)) {
            scheduleDelayedCheck();
            NotificationPresenter.getInstance().showUserNotification(AppContext.getApplication(), pushModel);
        } else if ("msg".equals(pushModel.type)) {
            scheduleDelayedCheck();
            PushAlert.handleNotification(pushModel);
        } else if ("feed_notify".equals(pushModel.type)) {
            scheduleDelayedCheck();
            PushAlert.handleNotificationUpdate(pushModel);
        } else if ("multiple_extra".equalsIgnoreCase(pushModel.type)) {
            // The "multiple_extra" branch schedules no screen wake. In the background it posts a
            // notification only when abs is non-empty. In the foreground it posts the floating
            // event and records a show, and plays a sound only for special message types.
            boolean isSpecialPushMsgType = PushAlert.isSpecialMessageType(pushModel.msg_type);
            if (NotificationUtils.isAppInBackground()) {
                if (!TextUtils.isEmpty(pushModel.abs)) {
                    NotificationPresenter.getInstance().showSelfMessage(AppContext.getApplication(), pushModel, isSpecialPushMsgType);
                }
            } else {
                if (isSpecialPushMsgType) {
                    PushAlert.playAlertSound(pushModel.sender);
                }
                ServiceLocator.getInstance().postEvent("EVENT_FLOAT_NOTIFICATION_DIALOG", pushModel);
                PushTracker.trackPushShow(pushModel);
            }
        }
    }

    // 锁屏时解锁并点亮屏幕
    private static void delayedCheck() {
        wakeScreenIfLocked(AppContext.getApplication());
    }

    /**
     * One Runnable instance is kept so that removeCallbacks can find the previously posted copy; a
     * fresh lambda per call would never match.
     */
    private Runnable delayedCheck = () -> delayedCheck();

    /**
     * Debounces the wake: pushes at 0 ms and 600 ms leave one pending run, at 1600 ms.
     */
    public void scheduleDelayedCheck() {
        mainHandler.removeCallbacks(delayedCheck);
        mainHandler.postDelayed(delayedCheck, 1000);
    }


    /**
     * 判断是否锁屏，锁屏时解锁并点亮屏幕
     *
     * @return 原本锁屏返回true，否则或出错返回false
     */
    private static boolean wakeScreenIfLocked(Context context) {
        // Any exception from the keyguard check or the unlock is printed and reported as false;
        // delayedCheck ignores the result.
        try {
            boolean isLocked = WindowUtils.isKeyguardLocked(context);
            if (isLocked) {
                unlockAndWakeScreen(context);
            }
            return isLocked;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    private static void unlockAndWakeScreen(Context context) {
        KeyguardManager km = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        KeyguardManager.KeyguardLock lock = km.newKeyguardLock("unLock");
        lock.disableKeyguard();
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);

        // ACQUIRE_CAUSES_WAKEUP makes acquiring turn the screen on; releasing straight away leaves
        // the screen to its normal timeout.
        PowerManager.WakeLock w = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, "bright");
        w.acquire();

        w.release();
    }
}
