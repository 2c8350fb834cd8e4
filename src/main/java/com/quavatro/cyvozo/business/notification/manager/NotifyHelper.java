/*
 * Posts a notification through the app's NotificationManager, printing and swallowing any
 * exception so a failed post never reaches the caller.
 */
package com.quavatro.cyvozo.business.notification.manager;

import android.app.Notification;

import com.quavatro.cyvozo.base.utils.AppContext;

class NotifyHelper {
    static void postNotification(int id, Notification notification) {
        try {
            AppContext.getNotificationManager().notify(id, notification);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
