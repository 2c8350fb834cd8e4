/*
 * Formats a message with MessageFormatter and forwards it to the xlog Log at a level fixed by the
 * public method called: verbose 0, info 1, warn 2, error 3.
 */
package com.quavatro.cyvozo.logger.facade;

import com.quavatro.cyvozo.logger.util.MessageFormatter;
import com.tencent.mars.xlog.Log;

public class LogPrinter {
    public static void verbose(String tag, String msg, Object... args) {
        logFormatted(tag, 0, msg, args);
    }

    public static void info(String tag, String msg, Object... args) {
        logFormatted(tag, 1, msg, args);
    }

    public static void warn(String tag, String msg, Object... args) {
        logFormatted(tag, 2, msg, args);
    }

    public static void error(String tag, String msg, Object... args) {
        logFormatted(tag, 3, msg, args);
    }

    static void logFormatted(String tag, int level, String message, Object... args) {
        String msgValue = MessageFormatter.format(message, args);
        logAtLevel(tag, level, msgValue);
    }

    static void logAtLevel(String tag, int level, String msg) {
        // Level 0 goes to Log.d, not Log.v; a level outside 0 to 3 matches no case and the message
        // is dropped.
        switch (level) {
            case 0:
                Log.d(tag, msg);
                break;
            case 1:
                Log.i(tag, msg);
                break;
            case 2:
                Log.w(tag, msg);
                break;
            case 3:
                Log.e(tag, msg);
                break;
        }
    }
}
