/*
 * Payload for the live_tool Click event, with the room id and the tool id.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

/**
 直播-点击工具
 参数
 	live_id：当前详情直播间的直播ID	详情页面当前直播ID
 	tool_id：道具ID	道具名字
 */
@TrackEvent(logType = LogType.Click, basic = false, eventName = "live_tool",
        realTime = false)
public class TrackLiveTool implements ProguardKeep {
    public String live_id = "";
    /**
     * Holds the tool's name as its id.
     */
    public String tool_id = "";
}
