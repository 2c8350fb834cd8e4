package cn.evledex.mt.util;

import android.util.Log;

import cn.evledex.mt.MTSdk;

/**
 * SDK 日志：logcat，调试模式下同时写入 LogToFile
 */
public class MTLog {
    private static final String TAG = "MTSdk";

    public static void i(String msg) {
        i(TAG, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
        if (MTSdk.isDebugMode()) {
            LogToFile.i(tag, msg);
        }
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
        if (MTSdk.isDebugMode()) {
            LogToFile.e(tag, msg);
        }
    }
}
