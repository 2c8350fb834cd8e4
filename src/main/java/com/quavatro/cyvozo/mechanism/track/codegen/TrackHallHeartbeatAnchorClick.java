package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

/**
 * 热门-频道-频道内页-主播信息卡点击
 */
@TrackEvent(logType = LogType.Click, basic = false,
        eventName = "hall_heartbeat_anchor_click", realTime = false)
public class TrackHallHeartbeatAnchorClick implements ProguardKeep {

    /**
    * 频道吸顶与否（吸顶：y；不吸：n）
    */
    public String type = "";

    /**
    * 页面值：频道名和频道ID
    */
    public String page = "";
}
