package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

/**
 * @description Feed → 话题落地页
 */
@TrackEvent(
        logType = LogType.Visit,
        basic = false,
        eventName = "feed_new_topic",
        realTime = true
)
public class TrackFeedNewTopic implements ProguardKeep {

    /**
     * 话题
     */
    public String topic_id = "";

    /**
     * 页面进出场景
     */
    public String enter = "";
}
