package com.quavatro.cyvozo.tracker.util;

import android.util.Log;

public final class TrackLog {
    private static final String TAG = "Tracker";

    private TrackLog() {
    }

    public static void info(String msg) {
        Log.i(TAG, msg);
    }

    public static void debug(String msg) {
        Log.d(TAG, msg);
    }

    public static void error(String msg) {
        Log.e(TAG, msg);
    }
}
