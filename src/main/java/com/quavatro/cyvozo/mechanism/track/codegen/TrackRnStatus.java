/*
 * Records the "rn_status" action event as three version strings: the native-to-RN bridge version,
 * the version of the built-in RN package and the version actually in use.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

@TrackEvent(
        eventName="rn_status",
        logType = LogType.Action,
        basic = false,
        realTime = false)
public class TrackRnStatus implements ProguardKeep {

    /**
    当前原生与rn通信版本
    */
    public String bridge_version = "";

    /**
    rn内置包版本
    */
    public String builtin_bundle_version = "";

    /**
    当前使用版本
    */
    public String using_bundle_version = "";
}
