package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

/**
 * Event "one_step_live_show" logged as LogType.Visit, with realTime true and no fields.
 */
@TrackEvent(eventName = "one_step_live_show",
        logType = LogType.Visit,
        basic = false,
        realTime = true)
public class TrackOneStepLiveShow implements ProguardKeep {
}
