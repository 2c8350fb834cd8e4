/*
 * Event "pick_enter" logged as LogType.Click with realTime false and a single enter field, empty
 * by default.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

@TrackEvent(eventName = "pick_enter",
        logType = LogType.Click,
        basic = false,
        realTime = false)
public class TrackPickEnter implements ProguardKeep {
    public String enter = "";
}
