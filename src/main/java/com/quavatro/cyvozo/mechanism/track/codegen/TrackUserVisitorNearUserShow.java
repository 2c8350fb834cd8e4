/*
 * Declares the tracking event "user_visitor_near_user_show", logged as LogType.Visit with basic
 * and realTime both false.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

@TrackEvent(
        logType = LogType.Visit,
        basic = false,
        eventName = "user_visitor_near_user_show",
        realTime = false
)
public class TrackUserVisitorNearUserShow implements ProguardKeep {
    /**
     * Held as a string rather than a number, and starts empty rather than null.
     */
    public String num = "";
    
}
