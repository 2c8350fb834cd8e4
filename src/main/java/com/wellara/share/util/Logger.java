/*
 * Pluggable log sink. The interface methods do nothing by default, so an implementation overrides
 * only the levels it needs. The static helpers send every log in the library to whatever
 * ShareLoggerProvider.getLogger returns. DEFAULT forwards all three levels to android.util.Log.
 */
package com.wellara.share.util;

import android.util.Log;

import com.wellara.share.ShareLoggerProvider;

/**
 * 日志
 */
public interface Logger {
    default void warn(String tag, String msg) {
    }

    default void info(String tag, String msg) {

    }

    default void debug(String tag, String msg) {

    }

    /**
     * The tag and message are passed unchanged to the provider's current logger.
     */
    static void logDebug(String s, String msg) {
        ShareLoggerProvider.getLogger().debug(s, msg);
    }

    static void logInfo(String s, String msg) {
        ShareLoggerProvider.getLogger().info(s, msg);
    }

    static void logWarn(String s, String msg) {
        ShareLoggerProvider.getLogger().warn(s, msg);
    }

    /**
     * Implementation backed by Android Logcat: warn, info and debug map to Log.w, Log.i and Log.d.
     */
    Logger DEFAULT = new Logger() {
        @Override
        public void warn(String tag, String msg) {
            Log.w(tag, msg);
        }

        @Override
        public void info(String tag, String msg) {
            Log.i(tag, msg);
        }

        @Override
        public void debug(String tag, String msg) {
            Log.d(tag, msg);
        }
    };
}
