/*
 * Payload for the live_tool_smooth_on Click event, for turning beauty smoothing on, with only the
 * room id.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

/**
 直播-开启美颜
 参数
 	live_id：当前详情直播间的直播ID	详情页面当前直播ID
 */
@TrackEvent(logType = LogType.Click, basic = false, eventName = "live_tool_smooth_on",
        realTime = false)
public class TrackLiveToolSmoothOn implements ProguardKeep {
    public String live_id = "";
}
