/*
 * Creates the notification channels and turns a push model into either a system notification or an
 * in-app floating notification. showNotification and showUserNotification read pname and live from
 * a link and choose a route: private message, live room, audio room, record, or a generic intent
 * from IntentRouter. Room pushes are only tracked as not shown when the "no_alert_time" preference
 * is false. Named routes resolve their Intent asynchronously and post when the callback fires; the
 * rest resolve synchronously. Each notification takes its id from the current time, and that id is
 * also the PendingIntent request code.
 */
package com.quavatro.cyvozo.business.notification.manager;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationChannelGroup;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.base.utils.text.StringUtils;
import com.quavatro.cyvozo.business.api.entity.PushModel;
import com.quavatro.cyvozo.business.notification.alert.PushAlert;
import com.quavatro.cyvozo.business.notification.util.NotificationUtils;
import com.quavatro.cyvozo.business.notification.util.PushTracker;
import com.quavatro.cyvozo.mechanism.preference.PreferenceManager;

public class NotificationPresenter {

    private NotificationPresenter() {
    }

    private static final NotificationPresenter INSTANCE = new NotificationPresenter();

    public static NotificationPresenter getInstance() {
        return INSTANCE;
    }

    /**
     * Does nothing below API 26, where channels do not exist. Android keeps the importance, sound
     * and vibration of a channel that already exists, so changing them here only affects channels
     * created for the first time.
     */
    public void createNotificationChannels() {
        if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return;
        }

        NotificationManager manager = (NotificationManager) AppContext.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager == null) {
            return;
        }

        String group_common = "group_common";
        manager.createNotificationChannelGroup(new NotificationChannelGroup(group_common, "通用"));

        String channel_rom_msg = "channel_rom";
        NotificationChannel roomChannel = new NotificationChannel(channel_rom_msg, "直播消息", NotificationManager.IMPORTANCE_DEFAULT);
        roomChannel.setDescription("开播提醒");
        roomChannel.setGroup(group_common);
        // Raised from the constructor's default before the channel is created, so the channel is
        // created with high importance.
        roomChannel.setImportance(NotificationManager.IMPORTANCE_HIGH);
        roomChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
        roomChannel.enableVibration(true);
        roomChannel.setVibrationPattern(new long[] { 100, 200, 300, 400, 500, 400, 300, 200, 400 });
        roomChannel.setShowBadge(true);
        manager.createNotificationChannel(roomChannel);

        String channel_chat_msg = "channel_chat_msg";
        NotificationChannel chatChannel = new NotificationChannel(channel_chat_msg, "私信消息", NotificationManager.IMPORTANCE_DEFAULT);
        chatChannel.setDescription("私信消息");
        chatChannel.setGroup(group_common);
        // The chat channel plays the same raw sound that AlertSoundPlayer uses in the foreground,
        // through the resource URI.
        chatChannel.setSound(PushAlert.getSoundUri(), Notification.AUDIO_ATTRIBUTES_DEFAULT);
        chatChannel.setImportance(NotificationManager.IMPORTANCE_HIGH);
        chatChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
        chatChannel.enableVibration(true);
        chatChannel.setVibrationPattern(new long[] { 100, 200, 300, 400, 500, 400, 300, 200, 400 });
        chatChannel.setShowBadge(true);
        manager.createNotificationChannel(chatChannel);

        // Deletes the ads and feeds channels only if they exist.
        String channel_ads = "channel_ads";
        NotificationChannel adsChannel = manager.getNotificationChannel(channel_ads);
        String channel_feeds = "channel_feeds";
        NotificationChannel feedsChannel = manager.getNotificationChannel(channel_feeds);
        if (adsChannel != null) {
            manager.deleteNotificationChannel(channel_ads);
        }
        if (feedsChannel != null) {
            manager.deleteNotificationChannel(channel_feeds);
        }

    }

    /**
     * Keeps the low 32 bits of the millisecond clock, so ids can be negative and wrap around. Two
     * notifications built in the same millisecond share both an id and a PendingIntent request
     * code.
     */
    private int generateNotificationId() {
        return (int) System.currentTimeMillis();
    }

    public void showNotification(Context context, PushModel model) {
        // A non-empty link is required because pname and live are both parsed from it.
        if (model == null || StringUtils.isEmpty(model.link)) {
            return;
        }


        int notificationId = generateNotificationId();

        String pname = NotificationUtils.getLinkQueryParameter(model.link, "pname");
        String live = NotificationUtils.getLinkQueryParameter(model.link, "live");

        if (!StringUtils.isEmpty(pname)) {
            switch (pname) {

                case "privatemsg":
                    showPrivateMessage(context, model, notificationId);
                    break;
                case "room":
                    // The preference defaults to true when unset, so room pushes show unless it
                    // was explicitly set to false.
                    if (PreferenceManager.getInstance().getBoolean("no_alert_time", true)) {
                        showRoomNotification(context, model, notificationId);
                    } else {
                        PushTracker.trackPushShow(model, false);
                    }
                    break;
                case "audioroom":
                    if (PreferenceManager.getInstance().getBoolean("no_alert_time", true)) {
                        showAudioRoomNotification(context, model, notificationId);
                    } else {
                        PushTracker.trackPushShow(model, false);
                    }
                    break;
                case "record":
                    showRecordNotification(context, model, notificationId);
                    break;
                default:
                    // Any other pname resolves synchronously through its registered builder, or
                    // through the default builder.
                    Intent intent = IntentRouter.getInstance().resolveIntent(pname, context, model);
                    PendingIntent contentIntent = PendingIntent.getActivity(context, notificationId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                    PushNotificationBuilder.showPush(context, model, notificationId, contentIntent, false);
                    break;
            }


        } else if (!StringUtils.isEmpty(live)) {
            if (PreferenceManager.getInstance().getBoolean("no_alert_time", true)) {
                showRoomNotification(context, model, notificationId);
            } else {
                PushTracker.trackPushShow(model, false);
            }
        } else {
            // pname is empty here, so resolveIntent takes either the http path or the
            // default-intent path.
            Intent intent = IntentRouter.getInstance().resolveIntent(pname, context, model);
            PendingIntent contentIntent = PendingIntent.getActivity(context, notificationId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            PushNotificationBuilder.showPush(context, model, notificationId, contentIntent, false);
        }
    }

    private static void showPrivateMessage(Context context, PushModel model, int notificationId) {
        // Always routes through the "privatemsg" async builder; posting happens only if that
        // builder delivers a non-null Intent.
        IntentRouter.getInstance().resolveIntentAsync("privatemsg", context, model, intent -> postPrivateMessage(context, notificationId, model, intent));
    }

    private static void postPrivateMessage(Context context, int notificationId, PushModel model, Intent intent) {
        PendingIntent contentIntent = PendingIntent.getActivity(context, notificationId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        PushNotificationBuilder.showSystemNotification(context, model, notificationId, "group_common", "channel_chat_msg", contentIntent, false);
    }

    private void showRoomNotification(Context context, PushModel model, int notificationId) {
        IntentRouter.getInstance().resolveIntentAsync("room", context, model, intent -> postRoomMessage(model, context, notificationId, intent));
    }

    /**
     * In the background it posts to the room channel. In the foreground it sends a type-2 floating
     * notification event carrying the Intent and tracks the push as shown.
     */
    private static void postRoomMessage(PushModel model, Context context, int notificationId, Intent intent) {
        if (NotificationUtils.isAppInBackground()) {

            PushNotificationBuilder.showSystemNotification(
                    context,
                    model,
                    notificationId,
                    "group_common",
                    "channel_rom",
                    PendingIntent.getActivity(context, notificationId, intent, PendingIntent.FLAG_UPDATE_CURRENT),
                    false);

        } else {
            ServiceLocator.getInstance().postEvent("EVENT_FLOAT_NOTIFICATION", 2, model, intent);
            PushTracker.trackPushShow(model);
        }
    }

    private void showAudioRoomNotification(Context context, PushModel model, int notificationId) {
        IntentRouter.getInstance().resolveIntentAsync("audioroom", context, model, intent -> postAudioRoomMessage(model, context, notificationId, intent));
    }

    /**
     * Same split as postRoomMessage: room channel in the background, type-2 floating event in the
     * foreground.
     */
    private static void postAudioRoomMessage(PushModel model, Context context, int notificationId, Intent intent) {
        if (NotificationUtils.isAppInBackground()) {

            PushNotificationBuilder.showSystemNotification(
                    context,
                    model,
                    notificationId,
                    "group_common",
                    "channel_rom",
                    PendingIntent.getActivity(context, notificationId, intent, PendingIntent.FLAG_UPDATE_CURRENT),
                    false);

        } else {

            ServiceLocator.getInstance().postEvent("EVENT_FLOAT_NOTIFICATION", 2, model, intent);
            PushTracker.trackPushShow(model);
        }
    }

    private void showRecordNotification(Context context, PushModel model, int notificationId) {
        IntentRouter.getInstance().resolveIntentAsync("record", context, model, intent -> postRecordMessage(context, notificationId, model, intent));
    }

    /**
     * Record pushes always post to the room channel, even when the app is in the foreground.
     */
    private static void postRecordMessage(Context context, int notificationId, PushModel model, Intent intent) {
        PendingIntent contentIntent = PendingIntent.getActivity(context, notificationId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        PushNotificationBuilder.showSystemNotification(context, model, notificationId, "group_common", "channel_rom", contentIntent, false);
    }

    /**
     * Resolves through the "android_self_msg" pname and posts to the chat channel. isAdd is passed
     * through unchanged: true from handleNotification and false from the update path.
     */
    public void showSelfMessage(Context context, PushModel model, boolean isAdd) {

        int notificationId = generateNotificationId();
        Intent resolveIntent = IntentRouter.getInstance().resolveIntent("android_self_msg", context, model);
        PendingIntent intent = PendingIntent
                .getActivity(context, notificationId, resolveIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        PushNotificationBuilder
                .showSystemNotification(context, model, notificationId, "group_common", "channel_chat_msg", intent, isAdd);
    }


    /**
     * Routes like showNotification but parses model.user instead of model.link and has no "record"
     * case, so such pushes fall to default. Generic pushes post through showPushInChannel on the
     * room channel. resolveIntent still reads model.link, not model.user.
     */
    public void showUserNotification(Context context, PushModel model) {
        if (model == null || StringUtils.isEmpty(model.user)) {
            return;
        }

        int notificationId = generateNotificationId();

        String pname = NotificationUtils.getLinkQueryParameter(model.user, "pname");
        String live = NotificationUtils.getLinkQueryParameter(model.user, "live");

        if (!StringUtils.isEmpty(pname)) {
            switch (pname) {

                case "privatemsg":
                    showPrivateMessage(context, model, notificationId);
                    break;
                case "room":
                    if (PreferenceManager.getInstance().getBoolean("no_alert_time", true)) {
                        showRoomNotification(context, model, notificationId);
                    } else {
                        PushTracker.trackPushShow(model, false);
                    }
                    break;
                case "audioroom":
                    if (PreferenceManager.getInstance().getBoolean("no_alert_time", true)) {
                        showAudioRoomNotification(context, model, notificationId);
                    } else {
                        PushTracker.trackPushShow(model, false);
                    }
                    break;
                default:
                    Intent intent = IntentRouter.getInstance().resolveIntent(pname, context, model);
                    PendingIntent contentIntent = PendingIntent.getActivity(context, notificationId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                    PushNotificationBuilder.showPushInChannel(context, model, notificationId, "group_common", "channel_rom", contentIntent, false);
                    break;
            }


        } else if (!StringUtils.isEmpty(live)) {
            if (PreferenceManager.getInstance().getBoolean("no_alert_time", true)) {
                showRoomNotification(context, model, notificationId);
            } else {
                PushTracker.trackPushShow(model, false);
            }
        } else {
            Intent intent = IntentRouter.getInstance().resolveIntent(pname, context, model);
            PendingIntent contentIntent = PendingIntent.getActivity(context, notificationId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            PushNotificationBuilder.showPushInChannel(context, model, notificationId, "group_common", "channel_rom", contentIntent, false);
        }
    }
}
