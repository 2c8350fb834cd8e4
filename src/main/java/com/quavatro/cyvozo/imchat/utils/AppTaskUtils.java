package com.quavatro.cyvozo.imchat.utils;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.ComponentName;

import com.quavatro.cyvozo.base.utils.AppContext;

import java.util.List;

/**
 * Reports whether another package's activity is on top of the most recent task.
 */
public class AppTaskUtils {
    @SuppressLint("NewApi")
    public static boolean isAppInBackground() {
        ActivityManager activityManager = (ActivityManager) AppContext.getApplication().getSystemService("activity");
        String currentPackageName = AppContext.getApplication().getPackageName();
        // Only the single top task is fetched; an empty or null list counts as foreground.
        List<ActivityManager.RunningTaskInfo> taskList = activityManager.getRunningTasks(1);
        if (taskList != null && !taskList.isEmpty()) {
            ComponentName topActivity = taskList.get(0).topActivity;
            if (!topActivity.getPackageName().equals(currentPackageName)) {
                return true;
            }
        }
        return false;
    }
}
