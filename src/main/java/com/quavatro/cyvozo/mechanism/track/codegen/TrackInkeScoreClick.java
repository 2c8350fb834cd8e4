/*
 * Payload for the inke_score_click Click event, not real time; callers set occasion and button
 * directly.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

// This code is automaticly compiled by Annotation Processing Code
@TrackEvent(
        logType = LogType.Click,
        basic = false,
        eventName = "inke_score_click",
        realTime = false
)
public class TrackInkeScoreClick implements ProguardKeep {

    /**
     * Same field name as in the inke_score_pop event, so one value can be sent with both.
     */
    public String occasion = "";

    public String button = "";

}
