/*
 * Decides how an incoming push is surfaced, based on whether the app is in the background. In the
 * background it becomes a system notification bar entry; in the foreground it gives an alert sound
 * plus a floating notification event. In every case the push is also broadcast as
 * "event_push_notification" through ServiceLocator. The static AlertSoundPlayer is created lazily
 * and reused, and lastAbs remembers the last abstract shown by an update so identical updates are
 * not posted twice.
 */
package com.quavatro.cyvozo.business.notification.alert;

import android.content.ContentResolver;
import android.net.Uri;
import android.text.TextUtils;

import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.business.api.entity.PushModel;
import com.quavatro.cyvozo.business.notification.R;
import com.quavatro.cyvozo.business.notification.manager.NotificationPresenter;
import com.quavatro.cyvozo.business.notification.util.NotificationUtils;
import com.quavatro.cyvozo.business.notification.util.PushTracker;
import com.quavatro.cyvozo.business.room.model.manager.RoomManager;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.component.api.UserSessionProvider;
import com.quavatro.cyvozo.userinfocomponent.api.UserInfoService;

public class PushAlert {

    private static AlertSoundPlayer soundPlayer;
    /**
     * Abstract of the last update posted to the notification bar; only handleNotificationUpdate
     * reads and writes it, and it starts as null, so the first non-empty abstract always posts.
     */
    private static String lastAbs;

    public static void handleNotification(PushModel model) {
        // Message types 9 and 10 skip both the notification bar and the sound and float path, but
        // still reach the broadcast at the end.
        if (!isSpecialMessageType(model.msg_type)) {

            if (NotificationUtils.isAppInBackground()) {
                // in the background the message abstract goes to the system notification bar
                if (!TextUtils.isEmpty(model.abs)) {
                    NotificationPresenter.getInstance().showSelfMessage(AppContext.getApplication(), model, true);
                }
            } else {
                // The check passes msg_type, not sender, to isValidSender. So the sound is
                // attempted for any positive msg_type other than 9 and 10, and playAlertSound then
                // applies its own checks against model.sender.
                if (isValidSender(model.msg_type)) {
                    playAlertSound(model.sender);
                }

                if (isDisplayEnabled(model.is_display)) {
                    ServiceLocator.getInstance().postEvent("EVENT_FLOAT_NOTIFICATION", 1, model);
                    PushTracker.trackPushShow(model);
                }
            }
        }

        // Posted for every model, including special types and pushes handled in the background.
        ServiceLocator.getInstance().postEvent("event_push_notification", model);
    }

    /**
     * In the background with a non-empty abstract, it posts to the notification bar with isAdd
     * false only when the abstract differs from the previous one. For example, two updates both
     * carrying "a" post once, and a third carrying "b" posts again. In the foreground, or with an
     * empty abstract, a floating notification event is posted on every call.
     */
    public static void handleNotificationUpdate(PushModel model) {
        if (NotificationUtils.isAppInBackground() && !TextUtils.isEmpty(model.abs)) {
            if (!model.abs.equals(lastAbs)) {
                lastAbs = model.abs;
                NotificationPresenter.getInstance().showSelfMessage(AppContext.getApplication(), model, false);
                PushTracker.trackPushShow(model);
            }

        } else {
            ServiceLocator.getInstance().postEvent("EVENT_FLOAT_NOTIFICATION", 1, model);
        }

        ServiceLocator.getInstance().postEvent("event_push_notification", model);
    }

    /**
     * Stays silent when there is no current user, when the sender is the current user, or while in
     * a room unless another user's home page is showing. Otherwise it reuses the single player,
     * whose play() restarts the sound from the beginning.
     */
    public static void playAlertSound(int sender) {
        UserModel user = ServiceLocator.getInstance().getService(UserInfoService.class).getCurrentUser();
        if (user == null) {
            return;
        }

        if (user.id == sender) {
            return;
        }

        if (RoomManager.ins().isInRoom()) {
            if (!ServiceLocator.getInstance().getService(UserSessionProvider.class).isOtherHomeShowing()) {
                return;
            }
        }

        if (soundPlayer == null) {
            soundPlayer = new AlertSoundPlayer();
        }
        soundPlayer.play();
    }

    public static Uri getSoundUri() {
        String uriStr = ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + AppContext.getPackageName() + "/" + R.raw.im_chat_push_music;
        return Uri.parse(uriStr);
    }

    /**
     * True only for exactly "call"; null, empty or any other value gives false.
     */
    public static boolean isCallMessage(String api) {

        if (TextUtils.isEmpty(api)) {
            return false;
        }

        if ("call".equals(api)) {
            return true;
        }

        return false;
    }

    public static boolean isSpecialMessageType(int type) {
        if (type == 9 || type == 10) {
            return true;
        }
        return false;
    }

    /**
     * Returns its argument unchanged.
     */
    public static boolean isDisplayEnabled(boolean isDisplay) {
        return isDisplay;
    }


    /**
     * True for any value above zero; zero and negatives give false.
     */
    public static boolean isValidSender(int sender) {
        if (sender > 0) {
            return true;
        }
        return false;
    }
}
