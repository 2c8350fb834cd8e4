package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

/**
 * 热门-频道-频道内页-主播信息卡出现
 Title：热门-频道-频道内页-主播信息卡出现
 */
@TrackEvent(logType = LogType.Visit, basic = false,
        eventName = "hall_heartbeat_anchor_show", realTime = false)
public class TrackHallHeartbeatAnchorShow implements ProguardKeep {

    /**
    * 频道吸顶与否（吸顶：y；不吸：n）
    */
    public String type = "";

    /**
    * 页面值：频道名和频道ID
    */
    public String page = "";
}
