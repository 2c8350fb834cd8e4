package com.quavatro.cyvozo.imchat.utils;

import com.quavatro.cyvozo.business.notification.util.NotificationUtils;

/**
 * Reports whether this process is not at foreground importance.
 */
public class AppTaskUtils {
    public static boolean isAppInBackground() {
        return NotificationUtils.isAppInBackground();
    }
}
