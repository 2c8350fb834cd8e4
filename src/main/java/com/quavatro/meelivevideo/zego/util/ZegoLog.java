/*
 * Logcat helpers under one tag that wrap every message in arrow markers. v, w, i and d print only
 * while the static debug flag is on, and it starts on. e always prints.
 */
package com.quavatro.meelivevideo.zego.util;

import android.util.Log;

public class ZegoLog {
    private static final String TAG = "INKE_ZEGO";
    private static boolean isDebug = true;

    public static void v(String msg) {
        if (isDebug) {
            Log.v(TAG, "------> " + msg + " <------");
        }
    }

    public static void w(String msg) {
        if (isDebug) {
            Log.w(TAG, "------> " + msg + " <------");
        }
    }

    /**
     * i and d both write through Log.e, so their output appears at error priority.
     */
    public static void i(String msg) {
        if (isDebug) {
            Log.e(TAG, "------> " + msg + " <------");
        }
    }

    public static void d(String msg) {
        if (isDebug) {
            Log.e(TAG, "------> " + msg + " <------");
        }
    }

    public static void e(String msg) {
        Log.e(TAG, "------> " + msg + " <------");
    }

    public static void setDebuggable(boolean debuggable) {
        isDebug = debuggable;
    }
}
