package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

/**
 * @description Feed → 点击分流
 */
@TrackEvent(
        logType = LogType.Click,
        basic = false,
        eventName = "feed_play_diversion",
        realTime = false
)
public class TrackFeedPlayDiversion implements ProguardKeep {

    /**
     * 视频ID
     */
    public String feed_id = "";

    /**
     * 视频发布者ID
     */
    public String feed_uid = "";

    /**
     * 分流按钮文案
     */
    public String button = "";
}
