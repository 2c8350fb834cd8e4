package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

/**
 * @description Feed → 个人
 */
@TrackEvent(
        logType = LogType.Visit,
        basic = false,
        eventName = "feed_pop",
        realTime = true
)
public class TrackFeedPop implements ProguardKeep {

    /**
     * 被访问的个人uid
     */
    public String feed_uid = "";

    /**
     * 页面进出场景
     */
    public String enter = "";
}
