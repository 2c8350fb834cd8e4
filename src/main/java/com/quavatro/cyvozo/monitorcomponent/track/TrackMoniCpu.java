/*
 * Quality event moni_cpu, marked basic and not real-time. The core, temperature bounds, page,
 * is_back and rate fields are all strings that start empty, so numbers and flags are stored as
 * text.
 */
package com.quavatro.cyvozo.monitorcomponent.track;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

/**
 * cpu使用率
 */
@TrackEvent(logType = LogType.Quality,
        basic = true,
        eventName = "moni_cpu",
        realTime = false)
public class TrackMoniCpu implements ProguardKeep {

    public String core = "";
    public String max_temperature = "";
    public String min_temperature = "";
    public String page = "";
    public String is_back = "";
    public String rate = "";
}
