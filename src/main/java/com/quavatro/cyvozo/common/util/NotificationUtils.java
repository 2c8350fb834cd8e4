package com.quavatro.cyvozo.common.util;

import android.content.Context;

import androidx.core.app.NotificationManagerCompat;

/**
 * Whether the app may show notifications, which the prompts to turn them on ask before they show.
 */
public final class NotificationUtils {

    private NotificationUtils() {
    }

    /** True when the user lets this app post notifications. */
    public static boolean isNotificationEnabled(Context context) {
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }
}
