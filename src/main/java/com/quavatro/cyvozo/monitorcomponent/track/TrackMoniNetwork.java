/*
 * Quality event moni_network, neither basic nor real-time. The start time, end time and network
 * infos are each carried as one string.
 */
package com.quavatro.cyvozo.monitorcomponent.track;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

/**
 * 网络环境
 */
@TrackEvent(logType = LogType.Quality,
        basic = false,
        eventName = "moni_network",
        realTime = false)
public class TrackMoniNetwork implements ProguardKeep {
    public String start_time = "";
    public String end_time = "";
    public String net_infos = "";
}
