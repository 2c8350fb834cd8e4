/*
 * Payload for the hall_square_portrait Click event, not real time, carrying three String fields
 * that callers set directly.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

// This code is automaticly compiled by Annotation Processing Code
@TrackEvent(
        logType = LogType.Click,
        basic = false,
        eventName = "hall_square_portrait",
        realTime = false
)
public class TrackHallSquarePortrait implements ProguardKeep {
    /**
     * Ids are held as Strings, so a number must be turned into text first; each field starts as
     * "".
     */
    public String feed_id = "";
    public String feed_uid = "";
    public String token = "";
}
