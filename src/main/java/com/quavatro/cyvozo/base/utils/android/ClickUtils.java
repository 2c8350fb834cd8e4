package com.quavatro.cyvozo.base.utils.android;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.SystemClock;
import android.view.View;

/**
 * Guards against repeated taps: a click that comes sooner than the interval after the last one
 * let through is a fast click. The last time is shared by all callers, so a tap on one view also
 * holds back a quick tap on another.
 */
public final class ClickUtils {

    public static final long DEFAULT_INTERVAL_MS = 500L;

    private static long lastClickTime;

    private ClickUtils() {
    }

    /**
     * True when this click follows the last one let through within {@link #DEFAULT_INTERVAL_MS};
     * otherwise the click is let through and its time kept.
     */
    public static boolean isFastClick(Object sender) {
        return isFastClick(DEFAULT_INTERVAL_MS, sender);
    }

    public static synchronized boolean isFastClick(long intervalMs, Object sender) {
        long now = SystemClock.elapsedRealtime();
        if (lastClickTime != 0 && now - lastClickTime < intervalMs) {
            return true;
        }
        lastClickTime = now;
        return false;
    }

    /**
     * The click may go on: the opposite of {@link #isFastClick(Object)}.
     */
    public static boolean isValidClick(Object sender) {
        return !isFastClick(sender);
    }

    /**
     * True when the activity behind the object (an Activity, a Dialog, a View or a Context) is
     * gone or finishing, or the dialog is no longer showing.
     */
    public static boolean isFinishingOrDismissed(Object owner) {
        if (owner == null) {
            return true;
        }
        Context context;
        if (owner instanceof Dialog) {
            Dialog dialog = (Dialog) owner;
            if (!dialog.isShowing()) {
                return true;
            }
            context = dialog.getContext();
        } else if (owner instanceof View) {
            context = ((View) owner).getContext();
        } else if (owner instanceof Context) {
            context = (Context) owner;
        } else {
            return false;
        }
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            Context base = ((ContextWrapper) context).getBaseContext();
            if (base == context) {
                break;
            }
            context = base;
        }
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            return activity.isFinishing() || activity.isDestroyed();
        }
        return false;
    }
}
