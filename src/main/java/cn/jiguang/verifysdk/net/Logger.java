package cn.jiguang.verifysdk.net;

import android.util.Log;

/**
 * The SDK's log, under one tag prefix.
 */
public final class Logger {
    private static final String PREFIX = "JVerify.";

    private Logger() {
    }

    public static void verbose(String tag, String msg) {
        Log.v(PREFIX + tag, String.valueOf(msg));
    }

    public static void trace(String tag, String msg) {
        Log.v(PREFIX + tag, String.valueOf(msg));
    }

    public static void debug(String tag, String msg) {
        Log.d(PREFIX + tag, String.valueOf(msg));
    }

    public static void debug(String tag, String msg, Throwable tr) {
        Log.d(PREFIX + tag, String.valueOf(msg), tr);
    }

    public static void info(String tag, String msg) {
        Log.i(PREFIX + tag, String.valueOf(msg));
    }

    public static void notice(String tag, String msg) {
        Log.i(PREFIX + tag, String.valueOf(msg));
    }

    public static void warn(String tag, String msg) {
        Log.w(PREFIX + tag, String.valueOf(msg));
    }

    public static void error(String tag, String msg) {
        Log.e(PREFIX + tag, String.valueOf(msg));
    }

    public static void logThrowable(String tag, String msg, Throwable tr) {
        Log.e(PREFIX + tag, String.valueOf(msg), tr);
    }
}
