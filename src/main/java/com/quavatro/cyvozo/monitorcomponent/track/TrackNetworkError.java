/*
 * Quality event network_error, neither basic nor real-time. Its url, type, code, message, api and
 * server_info fields are strings, so code is held as text rather than a number.
 */
package com.quavatro.cyvozo.monitorcomponent.track;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

/**
 * 网络异常
 */
@TrackEvent(logType = LogType.Quality,
        basic = false,
        eventName = "network_error",
        realTime = false)
public class TrackNetworkError implements ProguardKeep {

    public String url = "";
    public String type = "";
    public String code = "";
    public String message = "";
    public String api = "";
    public String server_info = "";
}
