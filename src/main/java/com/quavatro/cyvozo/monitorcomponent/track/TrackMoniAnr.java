/*
 * Quality event moni_anr, marked basic and not real-time. It carries a single stack string that
 * stays empty until it is set.
 */
package com.quavatro.cyvozo.monitorcomponent.track;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

/**
 * 无响应
 */
@TrackEvent(logType = LogType.Quality,
        basic = true,
        eventName = "moni_anr",
        realTime = false)
public class TrackMoniAnr implements ProguardKeep {

    public String stack = "";
}
