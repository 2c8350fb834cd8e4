/*
 * Declares the Quality event "ping_result", which holds a list of Info entries; each entry keeps
 * host, ip and cost as strings.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

import java.util.List;

@TrackEvent(logType = LogType.Quality, realTime = false, eventName = "ping_result", basic = false)
public class TrackPingResult implements ProguardKeep {

    /**
     * Starts as null rather than an empty list, so a list must be assigned before any Info entry
     * is added.
     */
    public List<Info> infos = null;

    public static class Info implements ProguardKeep {

        public String host = "";

        public String ip = "";

        public String cost = "";
    }
}
