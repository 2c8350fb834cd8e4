package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

/**
 * Event "feed_new_comment" is a Click type with realTime true but basic false; all
 * fields start empty.
 */
@TrackEvent(logType = LogType.Click, basic = false, eventName = "feed_new_comment", realTime = true)
public class TrackFeedNewComment implements ProguardKeep {
    public String feed_id = "";
    public String feed_uid = "";
    public String token = "";
}
