/*
 * Holds the payload for "feed_view": ten context fields and a separate timestamp, every one a
 * String that starts as the empty string.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

/**
 * Event "feed_view" logged as an action, with realTime true.
 */
@TrackEvent(logType = LogType.Action, basic = false, eventName = "feed_view"
        , realTime = true)
public class TrackFeedView implements ProguardKeep {

    public String feed_id = "";
    public String feed_uid = "";
    public String source = "";
    public String topic_id = "";
    public String enter = "";
    public String pos = "";
    public String topic_pos = "";
    public String action = "";
    public String token = "";
    public String distance = "";

    /**
     * Text like the other fields; nothing here fills it in, so it stays "" unless the caller sets
     * it.
     */
    public String timestamp = "";
}
