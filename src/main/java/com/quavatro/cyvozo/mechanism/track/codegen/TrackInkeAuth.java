package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

// This code is automaticly compiled by Annotation Processing Code
@TrackEvent(
        logType = LogType.Click,
        basic = false,
        eventName = "inke_auth",
        realTime = false
)
public class TrackInkeAuth implements ProguardKeep {

    /**
     * Starts empty, so the event reports an empty button when none was set.
     */
    public String button = "";

}
