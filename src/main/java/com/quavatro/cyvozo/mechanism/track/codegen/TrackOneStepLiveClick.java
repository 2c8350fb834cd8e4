package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

/**
 * Event "one_step_live_click" logged as LogType.Click, with realTime true and no fields.
 */
@TrackEvent(eventName = "one_step_live_click",
        logType = LogType.Click,
        basic = false,
        realTime = true)
public class TrackOneStepLiveClick implements ProguardKeep {
}
