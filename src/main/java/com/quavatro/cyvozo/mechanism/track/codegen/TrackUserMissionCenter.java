/*
 * Declares the LogType.Click tracking event "user_mission_center" with basic and realTime false;
 * both string fields start empty rather than null.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

@TrackEvent(
        logType = LogType.Click,
        basic = false,
        eventName = "user_mission_center",
        realTime = false
)
public class TrackUserMissionCenter implements ProguardKeep {
    public String enter = "";
    public String live_type = "";
    
}
