/*
 * Declares the field-less tracking event "user_complete_first", logged as LogType.Visit with basic
 * and realTime both false.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

@TrackEvent(
        logType = LogType.Visit,
        basic = false,
        eventName = "user_complete_first",
        realTime = false
)
public class TrackUserCompleteFirst implements ProguardKeep {
}
