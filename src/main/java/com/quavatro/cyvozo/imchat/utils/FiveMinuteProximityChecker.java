/*
 * Treats two non-null dates as close when they are under five whole minutes apart.
 */
package com.quavatro.cyvozo.imchat.utils;

import java.util.Date;

public class FiveMinuteProximityChecker implements TimeProximityChecker {

    @Override
    public boolean isClose(Date first, Date second) {
        // Truncates to whole minutes, so 4 min 59 s gives 4 and counts as close, while 5 min does
        // not.
        long diff = Math.abs(second.getTime() - first.getTime()) / 1000 / 60;
        return diff < 5L;
    }
}
