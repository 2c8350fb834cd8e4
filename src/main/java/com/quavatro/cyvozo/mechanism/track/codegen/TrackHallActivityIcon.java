package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

/**
 * 活动icon新
 包含分享
 Title：活动icon新，包含分享--活动icon点击
 */
@TrackEvent(logType = LogType.Click, basic = false,
        eventName = "hall_activity_icon", realTime = false)
public class TrackHallActivityIcon implements ProguardKeep {

    /**
    * 链接
    */
    public String url = "";
}
