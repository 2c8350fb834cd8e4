/*
 * Quality event ping_result, neither basic nor real-time. It carries a list of per-host entries,
 * and each entry gives host, ip and cost as strings.
 */
package com.quavatro.cyvozo.monitorcomponent.track;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

import java.util.List;

/**
 * 站点测速结果
 */
@TrackEvent(logType = LogType.Quality,
        basic = false,
        eventName = "ping_result",
        realTime = false)
public class TrackPingResult implements ProguardKeep {

    /**
     * Starts as null rather than an empty list, so a sender must assign a list before the event is
     * used.
     */
    public List<Info> infos = null;

    public static class Info implements ProguardKeep {
        public String host = "";
        public String ip = "";
        public String cost = "";
    }
}
