/*
 * Holds the payload for "feed_video_play_dura": the feed_id, feed_uid and type of the video, plus
 * timing, entry, position and token fields, all Strings that start empty.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

/**
 * Event "feed_video_play_dura" logged as an action, with realTime true.
 */
@TrackEvent(logType = LogType.Action, basic = false
        , eventName = "feed_video_play_dura", realTime = true)
public class TrackFeedVideoPlayDura implements ProguardKeep {

    public String feed_id = "";
    public String feed_uid = "";
    public String type = "";

    /**
     * duration_ms and play_duration_ms are both Strings, so callers format each millisecond value
     * themselves.
     */
    public String duration_ms = "";
    public String enter = "";
    public String pos = "";
    public String token = "";
    public String play_duration_ms = "";

}
