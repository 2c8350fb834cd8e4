/*
 * Event "near_user_second" logged as LogType.Visit with basic and realTime both false.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

@TrackEvent(eventName = "near_user_second",
        logType = LogType.Visit,
        basic = false,
        realTime = false)
public class TrackNearUserSecond implements ProguardKeep {
    /**
     * enter starts as an empty string rather than null and stays so until a caller sets it.
     */
    public String enter = "";
}
