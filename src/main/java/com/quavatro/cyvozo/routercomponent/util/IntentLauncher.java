package com.quavatro.cyvozo.routercomponent.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;

import com.quavatro.cyvozo.logger.IKLog;

/**
 * Starts an activity from any context: a context that is no activity starts it in a new task.
 */
public final class IntentLauncher {

    private IntentLauncher() {
    }

    /** False when no activity answers the intent. */
    public static boolean launch(Context context, Intent intent) {
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            IKLog.error("no activity for %s", intent);
            return false;
        }
    }
}
