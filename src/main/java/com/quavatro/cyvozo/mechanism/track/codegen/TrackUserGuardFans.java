/*
 * Declares the field-less tracking event "user_guard_fans", logged as LogType.Click with basic and
 * realTime both false.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

@TrackEvent(
        logType = LogType.Click,
        basic = false,
        eventName = "user_guard_fans",
        realTime = false
)
public class TrackUserGuardFans implements ProguardKeep {
}
