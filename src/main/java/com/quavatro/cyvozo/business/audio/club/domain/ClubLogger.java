/*
 * Writes info logs tagged "ClubLogger_" followed by the given ability name.
 */
package com.quavatro.cyvozo.business.audio.club.domain;

import com.quavatro.cyvozo.logger.IKLog;

public class ClubLogger {

    public static void log(String ability, String msg) {
        IKLog.info("ClubLogger_" + ability, msg);
    }
}
