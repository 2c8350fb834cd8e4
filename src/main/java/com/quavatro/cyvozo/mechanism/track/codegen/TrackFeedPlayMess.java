package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

/**
 * @description Feed → 评论
 */
@TrackEvent(
        logType = LogType.Click,
        basic = false,
        eventName = "feed_play_mess",
        realTime = false
)
public class TrackFeedPlayMess implements ProguardKeep {

    /**
     * 视频ID
     */
    public String feed_id = "";

    /**
     * 视频发布者ID
     */
    public String feed_uid = "";
}
