package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

// This code is automaticly compiled by Annotation Processing Code
@TrackEvent(
        logType = LogType.Click,
        basic = false,
        eventName = "hall_roam_city",
        realTime = false
)
public class TrackHallRoamCity implements ProguardKeep {
    /**
     * Starts empty, so a report made before a city is chosen carries an empty key.
     */
    public String city_key = "";
}
