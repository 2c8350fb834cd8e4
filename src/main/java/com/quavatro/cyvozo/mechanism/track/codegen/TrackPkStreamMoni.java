/*
 * Declares the non-realTime Quality event "pk_stream_moni" with seven string fields, each starting
 * as an empty string, so a field left unset holds "" rather than null.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

@TrackEvent(logType = LogType.Quality, realTime = false, eventName = "pk_stream_moni", basic = false)
public class TrackPkStreamMoni implements ProguardKeep {

    public String stage = "";

    public String live_id = "";

    public String pkid = "";

    public String opponent_id = "";

    public String key = "";

    public String info_type = "";

    public String result = "";
}
