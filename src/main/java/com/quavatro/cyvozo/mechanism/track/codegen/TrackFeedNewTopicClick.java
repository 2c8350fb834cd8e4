package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

/**
 * @description Feed → 点击视频上的话题
 */
@TrackEvent(
        logType = LogType.Click,
        basic = false,
        eventName = "feed_new_topic_click",
        realTime = true
)
public class TrackFeedNewTopicClick implements ProguardKeep {

    /**
     * 话题
     */
    public String topic_id = "";

    /**
     * 视频ID
     */
    public String feed_id = "";

    /**
     * 视频发布者ID
     */
    public String feed_uid = "";
}
