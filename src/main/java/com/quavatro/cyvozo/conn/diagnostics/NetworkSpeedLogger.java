package com.quavatro.cyvozo.conn.diagnostics;

import android.util.Log;

/**
 * Logs the network faults of the long connections.
 */
public final class NetworkSpeedLogger {
    private static final String TAG = "NetworkSpeed";

    private NetworkSpeedLogger() {
    }

    public static void logException(String event, Throwable cause) {
        Log.w(TAG, event, cause);
    }
}
