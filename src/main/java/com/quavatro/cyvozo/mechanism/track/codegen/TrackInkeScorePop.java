package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

// This code is automaticly compiled by Annotation Processing Code
@TrackEvent(
        logType = LogType.Visit,
        basic = false,
        eventName = "inke_score_pop",
        realTime = false
)
public class TrackInkeScorePop implements ProguardKeep {

    /**
     * Starts empty, so a popup reported without an occasion carries an empty value.
     */
    public String occasion = "";

}
