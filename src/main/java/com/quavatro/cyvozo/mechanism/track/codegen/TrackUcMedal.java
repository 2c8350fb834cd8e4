package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

/**
 * 勋章列表曝光
 */

@TrackEvent(
        eventName = "uc_medal",
        basic = false,
        logType = LogType.Visit,
        realTime = false)
public class TrackUcMedal implements ProguardKeep {


}
