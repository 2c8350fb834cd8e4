package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

/**
 * @description Feed → 点赞
 */
@TrackEvent(
        logType = LogType.Click,
        basic = false,
        eventName = "feed_play_like",
        realTime = true
)
public class TrackFeedPlayLike implements ProguardKeep {

    /**
     * 视频id
     */
    public String feed_id = "";

    /**
     * 视频作者id
     */
    public String feed_uid = "";

    /**
     * 是否点赞
     */
    public String action = "";
}
