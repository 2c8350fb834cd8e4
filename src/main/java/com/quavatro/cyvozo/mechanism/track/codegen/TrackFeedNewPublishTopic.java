package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

/**
 * @description Feed → 发布 → 点击添加话题
 */
@TrackEvent(
        logType = LogType.Click,
        basic = false,
        eventName = "feed_new_publish_topic",
        realTime = true
)
public class TrackFeedNewPublishTopic implements ProguardKeep {

    /**
     * 所在tab的标签
     */
    public String tab_key = "";
}
