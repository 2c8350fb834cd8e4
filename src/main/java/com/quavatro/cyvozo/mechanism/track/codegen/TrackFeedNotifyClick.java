package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

/**
 * @description Feed → 通知栏
 */
@TrackEvent(
        logType = LogType.Click,
        basic = false,
        eventName = "feed_notify_click",
        realTime = false
)
public class TrackFeedNotifyClick implements ProguardKeep {

    /**
     * 视频ID
     */
    public String feed_id = "";

    /**
     * 视频作者ID
     */
    public String feed_uid = "";
}
