package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

/**
 * Quality event moni_cpu with basic set to true. Core count, temperatures and rate are all
 * sent as strings.
 */
@TrackEvent(logType = LogType.Quality, basic = true, eventName = "moni_cpu", realTime = false)
public class TrackMoniCpu implements ProguardKeep {
    public String core = ""; //非必填 cpu 核数
    public String max_temperature = ""; //非必填
    public String min_temperature = ""; //非必填
    public String page = "";//非必填
    public String is_back = "";//非必填
    public String rate = "";//非必填
}
