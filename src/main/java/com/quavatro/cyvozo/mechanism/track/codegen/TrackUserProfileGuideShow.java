/*
 * Declares the field-less tracking event "user_profile_guide_show", logged as LogType.Visit with
 * basic and realTime both false.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

@TrackEvent(
        logType = LogType.Visit,
        basic = false,
        eventName = "user_profile_guide_show",
        realTime = false
)
public class TrackUserProfileGuideShow implements ProguardKeep {
}
