package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

/**
 * Event "feed_topic_detail" logged as a visit, and the only feed topic event here with
 * realTime set to true.
 */
@TrackEvent(logType = LogType.Visit, basic = false
        , eventName = "feed_topic_detail", realTime = true)
public class TrackFeedTopicDetail implements ProguardKeep {

    /**
     * All three fields start empty and stay empty unless the caller assigns them.
     */
    public String topic_id = "";
    public String tab_key = "";
    public String enter = "";

}
