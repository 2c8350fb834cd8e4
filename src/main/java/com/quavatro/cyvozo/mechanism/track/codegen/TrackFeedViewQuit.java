/*
 * Holds the payload for "feed_view_quit": the feed_id and feed_uid of the feed, a timestamp, and
 * duration_s and loop values, each an empty String until assigned.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

/**
 * Event "feed_view_quit" logged as an action, with realTime true.
 */
@TrackEvent(logType = LogType.Action, basic = false, eventName = "feed_view_quit"
        , realTime = true)
public class TrackFeedViewQuit implements ProguardKeep {

    public String feed_id = "";
    public String feed_uid = "";
    public String timestamp = "";

    /**
     * The second count is kept as a String, so the caller formats the number itself.
     */
    public String duration_s = "";
    public String loop = "";
}
