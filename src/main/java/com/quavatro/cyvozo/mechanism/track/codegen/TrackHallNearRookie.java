package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

// This code is automaticly compiled by Annotation Processing Code
@TrackEvent(
        logType = LogType.Click,
        basic = false,
        eventName = "hall_near_rookie",
        realTime = false
)
public class TrackHallNearRookie implements ProguardKeep {
}
