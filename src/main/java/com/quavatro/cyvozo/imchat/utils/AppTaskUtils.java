package com.quavatro.cyvozo.imchat.utils;

import android.annotation.SuppressLint;
import android.app.ActivityManager;

import com.quavatro.cyvozo.base.utils.AppContext;

import java.util.List;

/**
 * Reports whether this process is not at foreground importance.
 */
public class AppTaskUtils {
    @SuppressLint("NewApi")
    public static boolean isAppInBackground() {
        ActivityManager activityManager = (ActivityManager) AppContext.getApplication().getSystemService("activity");
        String currentPackageName = AppContext.getApplication().getPackageName();
        // Only the entry for this process is checked, by its importance; a null list or no entry
        // counts as foreground.
        List<ActivityManager.RunningAppProcessInfo> processList = activityManager.getRunningAppProcesses();
        if (processList != null) {
            int myPid = android.os.Process.myPid();
            for (ActivityManager.RunningAppProcessInfo processInfo : processList) {
                if (processInfo.pid == myPid) {
                    return processInfo.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
                }
            }
        }
        return false;
    }
}
