package com.quavatro.cyvozo.base.utils.mechanism.launcher;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;

/**
 * Starts activities from any context: a context that is not an activity gets
 * {@link Intent#FLAG_ACTIVITY_NEW_TASK}; an intent that nothing answers is reported, not thrown.
 */
public final class ActivityLauncher {

    private ActivityLauncher() {
    }

    /**
     * @return false when there is no context or intent, or no activity answers the intent
     */
    public static boolean startActivity(Context context, Intent intent) {
        if (context == null || intent == null) {
            return false;
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }
}
