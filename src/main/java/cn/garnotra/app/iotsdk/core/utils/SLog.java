package cn.garnotra.app.iotsdk.core.utils;

import android.util.Log;

public class SLog {
    private static final String TAG = "OkSocket";

    public static void e(String msg) {
        Log.e(TAG, msg);
    }

    public static void i(String msg) {
        Log.i(TAG, msg);
    }
}
