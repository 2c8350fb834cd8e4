/*
 * Event "network_error" logged as LogType.Quality, the only quality type among these events, with
 * realTime false.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

@TrackEvent(eventName = "network_error",
        logType = LogType.Quality,
        basic = false,
        realTime = false)
public class TrackNetworkError implements ProguardKeep {
    public String url = "";
    public String type = "";
    /**
     * code is kept as a string like the other five fields, and each of the six defaults to empty.
     */
    public String code = "";
    public String message = "";
    public String api = "";
    public String server_info = "";
}
