/*
 * Event "one_step_live_close" logged as LogType.Click with realTime true; like the one_step_live
 * click and show events, it has no fields.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

@TrackEvent(eventName = "one_step_live_close",
        logType = LogType.Click,
        basic = false,
        realTime = true)
public class TrackOneStepLiveClose implements ProguardKeep {
}
