package com.quavatro.cyvozo.monitor.utils;

import com.quavatro.cyvozo.logger.IKLog;

/** The monitors' log lines, under one tag in the app's log. */
public final class MonitorLogger {

    private static final String TAG = "[Monitor] ";

    private MonitorLogger() {
    }

    public static void d(String message) {
        IKLog.debug(TAG + "%s", message);
    }

    public static void i(String message) {
        IKLog.info(TAG + "%s", message);
    }

    public static void e(String message) {
        IKLog.error(TAG + "%s", message);
    }
}
