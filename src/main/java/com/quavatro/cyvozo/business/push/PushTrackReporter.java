/*
 * Builds tracking events for pushes and hands each one to EventTrackerAlt.track: the notification
 * permission state, a push arrival, a click on a pass-through push or on a system notification,
 * and the result of a push token upload. The arrival and both click events take their fields from
 * a push model and add the current permission state or device build details. Each event is sent at
 * once, and nothing is kept between calls.
 */
package com.quavatro.cyvozo.business.push;

import android.os.Build;

import androidx.core.app.NotificationManagerCompat;

import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.business.api.entity.PushModel;
import com.quavatro.cyvozo.business.push.base.notify.NotifyPushCenter;
import com.quavatro.cyvozo.business.push.base.notify.NotifyPushModel;
import com.quavatro.cyvozo.business.tracking.EventTrackerAlt;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackPushArrive;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackPushClick;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackPushSwitchMoni;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackPushTokenUpload;

public class PushTrackReporter {

    /**
     * 上报通知权限开关状态
     */
    public static void trackPushSwitchStatus() {
        TrackPushSwitchMoni track = new TrackPushSwitchMoni();
        track.status = isNotifyEnabled() ? "on" : "off";
        EventTrackerAlt.track(track);
    }

    public static boolean isNotifyEnabled() {
        // If areNotificationsEnabled is not available at runtime, the NoSuchMethodError is caught
        // and notifications count as disabled.
        try {
            return NotificationManagerCompat.from(AppContext.getContext()).areNotificationsEnabled();
        } catch (NoSuchMethodError e) {
            return false;
        }
    }

    /**
     * Returns without an event when the model is null; msgtime carries the model's own timestamp
     * and timestamp the local arrival time, both as decimal strings.
     */
    public static void trackPushArrive(final PushModel pushModel, final String push_channel, final String action) {
        if (pushModel == null) return;
        long time = System.currentTimeMillis();
        String task_id = pushModel.taskid;
        long timestamp = pushModel.timestamp;
        String type = pushModel.type;
        TrackPushArrive pushArrive = new TrackPushArrive();
        pushArrive.action = action;
        pushArrive.msgtime = String.valueOf(timestamp);
        pushArrive.source = push_channel;
        pushArrive.task_id = task_id;// 推送id
        pushArrive.timestamp = String.valueOf(time);// 当前时间戳
        pushArrive.type = type;// 推送类型
        pushArrive.notify_enabled = getNotifyEnabledCode();
        pushArrive.busi_type = pushModel.busi_type;

        EventTrackerAlt.track(pushArrive);
    }

    /**
     * Encodes the permission state as "1" or "0" for the arrival event, unlike the "on"/"off" text
     * sent by the switch event.
     */
    private static String getNotifyEnabledCode() {
        return isNotifyEnabled() ? "1" : "0";
    }

    public static void trackPushClick(final PushModel pushModel) {
        String task_id = pushModel.taskid;
        String msgtime = String.valueOf(pushModel.timestamp);// 推送时间戳
        String type = pushModel.type;// 推送类型
        String target = pushModel.link.replace("/", "%2F");
        target = target.replace(":", "%3A");

        TrackPushClick push = new TrackPushClick();
        push.msgtime = msgtime;
        push.target = target;
        push.task_id = task_id;// 推送id
        push.type = type; // 推送类型
        push.busi_type = pushModel.busi_type; // 推送业务类型
        // is_notify marks this pass-through click as "0" against "1" for a system notification
        // click, and notify_channel keeps the raw channel string set by the dispatcher.
        push.is_notify = "0";
        push.notify_channel = pushModel.push_channel;
        push.brand = Build.BRAND;
        push.model = Build.MODEL;
        push.incremental = Build.VERSION.INCREMENTAL;

        EventTrackerAlt.track(push);
    }

    public static void trackNotifyPushClick(final NotifyPushModel pushModel, final NotifyPushCenter.NotifyPushChannel channel) {
        String target = pushModel.link.replace("/", "%2F");
        target = target.replace(":", "%3A");

        TrackPushClick push = new TrackPushClick();
        push.msgtime = String.valueOf(pushModel.timestamp);
        push.target = target;
        push.task_id = pushModel.taskid;
        push.type = pushModel.type; // 推送类型
        push.busi_type = pushModel.busi_type; // 推送业务类型
        push.is_notify = "1";
        // The channel is sent as its numeric trackCode, e.g. MiPush becomes "1".
        push.notify_channel = String.valueOf(channel.trackCode);
        push.brand = Build.BRAND;
        push.model = Build.MODEL;
        push.incremental = Build.VERSION.INCREMENTAL;

        EventTrackerAlt.track(push);
    }

    /**
     * 上报推送token上传结果
     */
    public static void trackPushTokenUpload(String type, String push_token, int errorCode, String errmsg) {
        TrackPushTokenUpload push = new TrackPushTokenUpload();
        push.type = type;
        push.push_token = push_token;
        push.errcode = String.valueOf(errorCode);
        push.errmsg = errmsg;
        EventTrackerAlt.track(push);
    }
}
