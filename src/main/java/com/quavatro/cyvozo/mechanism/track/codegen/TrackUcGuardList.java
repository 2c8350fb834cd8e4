package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

/**
 * 守护者列表点击上报
 */

@TrackEvent(
        eventName = "uc_guard_list",
        basic = false,
        logType = LogType.Click,
        realTime = false)
public class TrackUcGuardList implements ProguardKeep {


}
