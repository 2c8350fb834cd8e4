/*
 * Declares the LogType.Visit tracking event "user_profile" with basic and realTime false; its
 * three string fields each start empty rather than null.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

@TrackEvent(
        logType = LogType.Visit,
        basic = false,
        eventName = "user_profile",
        realTime = false
)
public class TrackUserProfile implements ProguardKeep {
    public String obj_uid = "";
    public String enter = "";
    public String token = "";
    
}
