/*
 * Holds the "rn_version" action event, with a single RN version string that stays empty unless the
 * caller assigns it.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

@TrackEvent(
        eventName="rn_version",
        logType = LogType.Action,
        basic = false,
        realTime = false)
public class TrackRnVersion implements ProguardKeep {

    /**
    rn版本
    */
    public String version = "";
}
