package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

/**
 * Event "feed_info_slide" is an Action type with basic and realTime true; all fields
 * start as empty strings.
 */
@TrackEvent(logType = LogType.Action, basic = true, eventName = "feed_info_slide", realTime = true)
public class TrackFeedInfoSlide implements ProguardKeep {
    public String feed_id = "";
    public String feed_uid = "";
    public String token = "";
    public String type = "";
}
