package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

/**
 * Event "feed_info_show" is an Action type with basic and realTime true. All seven
 * fields, pos included, are strings starting empty.
 */
@TrackEvent(logType = LogType.Action, basic = true, eventName = "feed_info_show", realTime = true)
public class TrackFeedInfoShow implements ProguardKeep {
    public String tab_key = "";
    public String feed_id = "";
    public String feed_uid = "";
    public String pos = "";
    public String token = "";
    public String type = "";
    public String rec_reason = "";
}
