/*
 * Payload for the live_tool_network_start Click event, with basic and realTime false and the room
 * id as its only key.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

/**
 参数
 	live_id：当前详情直播间的直播ID	详情页面当前直播ID
 */
@TrackEvent(logType = LogType.Click, basic = false, eventName = "live_tool_network_start",
        realTime = false)
public class TrackLiveToolNetworkStart implements ProguardKeep {
    public String live_id = "";
}
