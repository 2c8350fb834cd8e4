/*
 * Represents the field-less social_fate_show event, logged as Visit with basic and realTime false,
 * so only its eventName distinguishes it.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

@TrackEvent(logType = LogType.Visit, basic = false, eventName = "social_fate_show", realTime = false)
public class TrackSocialFateShow implements ProguardKeep {

    public TrackSocialFateShow() {
        /* do nothing */
    }
}
