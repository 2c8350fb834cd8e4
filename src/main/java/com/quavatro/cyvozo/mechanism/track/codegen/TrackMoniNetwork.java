/*
 * Quality event moni_network with start_time, end_time and net_infos, all optional strings, so the
 * caller must format the times and network details as text.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

@TrackEvent(logType = LogType.Quality, basic = false, eventName = "moni_network", realTime = false)
public class TrackMoniNetwork implements ProguardKeep {
    public String start_time = ""; //非必填
    public String end_time = ""; //非必填
    public String net_infos = "";//非必填
}
