/*
 * Declares the field-less tracking event "user_lipstick", logged as LogType.Click with basic and
 * realTime both false.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

@TrackEvent(
        logType = LogType.Click,
        basic = false,
        eventName = "user_lipstick",
        realTime = false
)
public class TrackUserLipstick implements ProguardKeep {
}
