/*
 * Event "near_user_second_hi" logged as LogType.Click with basic and realTime both false.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

@TrackEvent(eventName = "near_user_second_hi",
        logType = LogType.Click,
        basic = false,
        realTime = false)
public class TrackNearUserSecondHi implements ProguardKeep {
    /**
     * uid is held as a string, not a number, and defaults to empty.
     */
    public String uid = "";
}
