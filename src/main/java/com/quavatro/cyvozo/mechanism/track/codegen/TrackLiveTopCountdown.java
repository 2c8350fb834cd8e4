/*
 * Payload for the live_top_countdown Click event, with the room id and host id of the countdown
 * click.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

/**
 直播-点击倒计时
 参数
 	live_id：当前详情直播间的直播ID	详情页面当前直播ID
 	live_uid：当前详情视频主播的用户ID	详情视频主播的用户ID
 */
@TrackEvent(logType = LogType.Click, basic = false, eventName = "live_top_countdown",
        realTime = false)
public class TrackLiveTopCountdown implements ProguardKeep {
    public String live_id = "";
    public String live_uid = "";
}
