package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

// This code is automaticly compiled by Annotation Processing Code
@TrackEvent(
        logType = LogType.Click,
        basic = false,
        eventName = "honey_save_click",
        realTime = false
)
public class TrackHoneySaveClick implements ProguardKeep {

    /**
     * Starts empty, so an event sent without a live id carries an empty value.
     */
    public String live_id = "";

}
