/*
 * Quality event moni_core_func, neither basic nor real-time. It carries a single debug string that
 * starts empty.
 */
package com.quavatro.cyvozo.monitorcomponent.track;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

/**
 * 核心功能
 */
@TrackEvent(logType = LogType.Quality,
        basic = false,
        eventName = "moni_core_func",
        realTime = false)
public class TrackMoniCoreFunc implements ProguardKeep {
    public String debug = "";
}
