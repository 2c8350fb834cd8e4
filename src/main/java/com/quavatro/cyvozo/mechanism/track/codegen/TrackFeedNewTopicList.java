package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

/**
 * @description Feed → 点击列表话题
 */
@TrackEvent(
        logType = LogType.Click,
        basic = false,
        eventName = "feed_new_topic_list",
        realTime = false
)
public class TrackFeedNewTopicList implements ProguardKeep {

    /**
     * 话题、话题（官方）
     */
    public String type = "";
}
