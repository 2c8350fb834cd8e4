/*
 * Builds a TrackPushShow record from a push's task id, timestamp, type and escaped link. It adds
 * whether notifications are enabled and hands the record to the TrackDispatcher when one is
 * registered.
 */
package com.quavatro.cyvozo.business.notification.util;

import androidx.core.app.NotificationManagerCompat;

import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.base.utils.mechanism.helper.Preconditions;
import com.quavatro.cyvozo.business.api.entity.PushModel;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackPushShow;
import com.quavatro.cyvozo.track.api.TrackDispatcher;

/**
 * Track Push show.
 */
public final class PushTracker {

    public static void trackPushShow(PushModel pushModel) {
        // Passes true, so the recorded flag reflects only the system notification setting.
        trackPushShow(pushModel, true);
    }

    public static void trackPushShow(PushModel pushModel, boolean showEnabled) {
        // Whatever the precondition check does, the null guard below makes a null push send
        // nothing.
        Preconditions.checkArgument(pushModel != null);
        if (pushModel == null) {
            return;
        }
        String taskId = pushModel.taskid;
        String msgTime = String.valueOf(pushModel.timestamp);
        String targetType = pushModel.type;
        String target = pushModel.link.replace("/", "%2F").replace(":", "%3A");
        TrackPushShow trackPushShow = new TrackPushShow();
        trackPushShow.task_id = taskId;
        trackPushShow.msgtime = msgTime;
        trackPushShow.target = target;
        trackPushShow.type = targetType;
        // && binds tighter than ?:, so "1" needs both showEnabled and the system setting;
        // otherwise the value is "0".
        trackPushShow.notify_enabled = showEnabled && isNotificationEnabled() ? "1" : "0";
        TrackDispatcher dispatcher = ServiceLocator.getInstance().getService(TrackDispatcher.class);
        if (dispatcher != null) {
            dispatcher.sendTrackData(trackPushShow);
        }
    }

    private static boolean isNotificationEnabled() {
        try {
            NotificationManagerCompat notificationManager = NotificationManagerCompat.from(AppContext.getContext());
            return notificationManager.areNotificationsEnabled();
        } catch (NoSuchMethodError throwable) {
            return false;
        }
    }
}
