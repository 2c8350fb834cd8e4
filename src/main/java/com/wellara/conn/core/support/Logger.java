/*
 * Defines a pluggable log sink. The static helpers each forward to whatever Logger
 * ConnectionManager.getLogger returns. The default instance methods do nothing, so an
 * implementation overrides only the levels it wants. LogcatLogger routes each level to the
 * matching android.util.Log call and is held in defaultLogger.
 */
package com.wellara.conn.core.support;

import android.util.Log;

import com.wellara.conn.ConnectionManager;

public interface Logger {
    Logger defaultLogger = new LogcatLogger();

    static void logError(String tag, String msg, Throwable th) {
        ConnectionManager.getLogger().error(tag, msg, th);
    }

    /**
     * Passes a null throwable, which LogcatLogger hands to Log.e unchanged.
     */
    static void logError(String tag, String msg) {
        ConnectionManager.getLogger().error(tag, msg, null);
    }

    static void logWarn(String tag, String msg) {
        ConnectionManager.getLogger().warn(tag, msg);
    }

    /**
     * The throwable is folded into the message through its toString, so the sink receives no stack
     * trace.
     */
    static void logWarn(String tag, String msg, Throwable th) {
        ConnectionManager.getLogger().warn(tag, msg + ": " + th);
    }

    static void logInfo(String tag, String msg) {
        ConnectionManager.getLogger().info(tag, msg);
    }

    static void logDebug(String tag, String msg) {
        ConnectionManager.getLogger().debug(tag, msg);
    }

    default void error(String tag, String msg, Throwable th) {
    }

    default void warn(String tag, String msg) {
    }

    default void info(String tag, String msg) {
    }

    default void debug(String tag, String msg) {
    }

    class LogcatLogger implements Logger {
        @Override
        public void error(String tag, String msg, Throwable tr) {
            Log.e(tag, msg, tr);
        }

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
    }
}
