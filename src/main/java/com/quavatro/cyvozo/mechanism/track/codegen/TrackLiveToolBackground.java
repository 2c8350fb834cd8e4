/*
 * Payload for the live_tool_background Click event, recording the room id and the chosen
 * background id.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

/**
 直播-更换直播间背景
 参数
 	live_id：当前详情直播间的直播ID	详情页面当前直播ID
 	background_id：背景ID	key值对应接口抓下来的值
 */
@TrackEvent(logType = LogType.Click, basic = false, eventName = "live_tool_background",
        realTime = false)
public class TrackLiveToolBackground implements ProguardKeep {
    public String live_id = "";
    /**
     * Background id as text, matching the key the API returns.
     */
    public String background_id = "";
}
