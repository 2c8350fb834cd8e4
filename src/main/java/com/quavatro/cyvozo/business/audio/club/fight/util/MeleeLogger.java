/*
 * Sends info and error logs to IKLog under tags that all start with "MeleeLogger_".
 */
package com.quavatro.cyvozo.business.audio.club.fight.util;

import com.quavatro.cyvozo.logger.IKLog;

public class MeleeLogger {
    public static void logInfo(String tag, String msg) {
        IKLog.info("MeleeLogger_" + tag, msg);
    }

    public static void logError(String tag, String msg) {
        IKLog.error("MeleeLogger_" + tag, msg);
    }
}
