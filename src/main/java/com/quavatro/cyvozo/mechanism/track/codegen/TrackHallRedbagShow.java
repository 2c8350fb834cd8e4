package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

// This code is automaticly compiled by Annotation Processing Code
@TrackEvent(
        logType = LogType.Visit,
        basic = false,
        eventName = "hall_redbag_show",
        realTime = false
)
public class TrackHallRedbagShow implements ProguardKeep {
    /**
     * Starts empty; the show event sends an empty link unless the caller assigns one.
     */
    public String link = "";
}
