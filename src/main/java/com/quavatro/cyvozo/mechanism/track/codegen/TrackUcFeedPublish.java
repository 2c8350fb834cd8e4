package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

/**
 * 个人中心动态发布点击
 */

@TrackEvent(
        eventName = "uc_feed_publish",
        basic = false,
        logType = LogType.Click,
        realTime = false)
public class TrackUcFeedPublish implements ProguardKeep {


}
