package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

/**
 * Quality event "pk_stream_open". Unlike "pk_stream_moni", it has realTime set to true. It is not
 * persisted.
 */
@TrackEvent(logType = LogType.Quality, realTime = true, eventName = "pk_stream_open", basic = false)
public class TrackPkStreamOpen implements ProguardKeep {

    public String live_id = "";

    public String addr = "";

    /**
     * This holds a string, not a number, so callers must convert the duration themselves. Unset,
     * it is "".
     */
    public String duration_ms = "";

    public String status = "";

    public String domain = "";
}
