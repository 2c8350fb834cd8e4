package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

// This code is automaticly compiled by Annotation Processing Code
@TrackEvent(
        logType = LogType.Visit,
        basic = false,
        eventName = "hall_pop_view",
        realTime = false
)
public class TrackHallPopView implements ProguardKeep {
    /**
     * Defaults to an empty string, so the event still carries the key when no id was set.
     */
    public String id = "";
}
