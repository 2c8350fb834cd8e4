package com.quavatro.cyvozo.base.utils.android;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

/**
 * The app's processes as the system reports them.
 */
public final class Processes {

    private Processes() {
    }

    /** True when the named process of this app is in the foreground (its UI is showing). */
    public static boolean isProcessShowing(Context context, String processName) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return false;
        }
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo info : processes) {
            if (info.processName.equals(processName)) {
                return info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
            }
        }
        return false;
    }
}
