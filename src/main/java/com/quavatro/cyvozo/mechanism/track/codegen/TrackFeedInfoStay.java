package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

/**
 * Event "feed_info_stay" is an Action type with basic and realTime true. duration_ms
 * is kept as a string, not a number.
 */
@TrackEvent(logType = LogType.Action, basic = true, eventName = "feed_info_stay", realTime = true)
public class TrackFeedInfoStay implements ProguardKeep {
    public String feed_id = "";
    public String feed_uid = "";
    public String duration_ms = "";
    public String type = "";
    public String token = "";
    public String enter = "";

    public String pos = "";

}
