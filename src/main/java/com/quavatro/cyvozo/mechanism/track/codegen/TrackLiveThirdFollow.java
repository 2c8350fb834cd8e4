/*
 * Payload for the live_third_follow event, a Visit type with the same two keys as
 * live_third_enter.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

/**
 参数
 	live_id：当前详情直播间的直播ID	详情页面当前直播ID
 	live_uid：当前详情视频主播的用户ID	详情视频主播的用户ID
 */
@TrackEvent(logType = LogType.Visit, basic = false, eventName = "live_third_follow",
        realTime = false)
public class TrackLiveThirdFollow implements ProguardKeep {
    public String live_id = "";
    public String live_uid = "";
}
