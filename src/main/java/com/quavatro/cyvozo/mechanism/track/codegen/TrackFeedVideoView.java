/*
 * Holds the payload for "feed_video_view": the same four fields as the feed_video event, plus two
 * second-based durations and an is_atuo value.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

/**
 * Event "feed_video_view" logged as an action, with both basic and realTime true.
 */
@TrackEvent(logType = LogType.Action, eventName = "feed_video_view",
        basic = true, realTime = true)
public class TrackFeedVideoView implements ProguardKeep {

    public String feed_id = "";
    public String feed_uid = "";
    public String token = "";
    public String type = "";

    /**
     * Durations in seconds are stored as Strings, so the caller converts and formats the numbers
     * before assigning them.
     */
    public String duration_s = "";
    public String is_atuo = "";
    public String view_duration_s = "";

}
