/*
 * Stands for the social_fate_redbag_show event, a Visit log with basic and realTime false and no
 * fields, so its constructor does nothing.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

@TrackEvent(logType = LogType.Visit, basic = false, eventName = "social_fate_redbag_show", realTime = false)
public class TrackSocialFateRedbagShow implements ProguardKeep {

    public TrackSocialFateRedbagShow() {
        /* do nothing */
    }
}
