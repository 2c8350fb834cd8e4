package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

/**
 * Event "feed_info" is a Visit type with basic and realTime both true; all four fields
 * start empty.
 */
@TrackEvent(logType = LogType.Visit, basic = true, eventName = "feed_info", realTime = true)
public class TrackFeedInfo implements ProguardKeep {
    public String feed_id = "";
    public String feed_uid = "";
    public String enter = "";
    public String token = "";
}
