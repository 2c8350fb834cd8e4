package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

/**
 * Event "follow_feed_topic" logged as a click, with both basic and realTime true.
 */
@TrackEvent(logType = LogType.Click, eventName = "follow_feed_topic"
        , realTime = true, basic = true)
public class TrackFollowFeedTopic implements ProguardKeep {

    public String page = "";
    public String topic_id = "";
    public String topic_name = "";

}
