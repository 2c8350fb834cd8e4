/*
 * Declares the LogType.Visit tracking event "user_feed_show" with basic and realTime false; both
 * string fields start empty rather than null.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

@TrackEvent(
        logType = LogType.Visit,
        basic = false,
        eventName = "user_feed_show",
        realTime = false
)
public class TrackUserFeedShow implements ProguardKeep {
    public String enter = "";
    public String obj_uid = "";
    
}
