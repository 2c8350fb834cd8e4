/*
 * Decides whether two dates count as close; FiveMinuteProximityChecker uses five minutes.
 */
package com.quavatro.cyvozo.imchat.utils;

import java.util.Date;

public interface TimeProximityChecker {
    boolean isClose(Date first, Date second);
}
