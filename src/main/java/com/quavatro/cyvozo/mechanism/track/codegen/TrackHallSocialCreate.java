/*
 * Payload for the hall_social_create Click event, not real time; type and enter are plain public
 * Strings that callers assign directly.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

// This code is automaticly compiled by Annotation Processing Code
@TrackEvent(
        logType = LogType.Click,
        basic = false,
        eventName = "hall_social_create",
        realTime = false
)
public class TrackHallSocialCreate implements ProguardKeep {

    /**
     * Both fields start as "" until set.
     */
    public String type = "";
    public String enter = "";

}
