package sensetime.util;

import android.util.Log;

/**
 * Log of the SenseTime wrapper, under one tag.
 */
public final class STLog {
    private static final String TAG = "SenseTime";

    private STLog() {
    }

    public static void d(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void i(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
