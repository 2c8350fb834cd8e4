/*
 * Declares the tracking event "user_feed_switch", logged as LogType.Click with basic and realTime
 * both false.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

@TrackEvent(
        logType = LogType.Click,
        basic = false,
        eventName = "user_feed_switch",
        realTime = false
)
public class TrackUserFeedSwitch implements ProguardKeep {
    /**
     * Starts as the empty string rather than null.
     */
    public String mode = "";
    
}
