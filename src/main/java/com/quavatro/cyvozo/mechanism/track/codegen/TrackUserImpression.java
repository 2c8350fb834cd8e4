/*
 * Declares the tracking event "user_impression", logged as LogType.Click with basic and realTime
 * both false.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

@TrackEvent(
        logType = LogType.Click,
        basic = false,
        eventName = "user_impression",
        realTime = false
)
public class TrackUserImpression implements ProguardKeep {
    /**
     * Starts as the empty string rather than null.
     */
    public String obj_uid = "";
    
}
