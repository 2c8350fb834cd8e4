/*
 * Payload for the live_train_get_rewards Click event, pairing the claim result with the room and
 * host ids.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

/**
 直播-点击领取奖励
 参数
 	result：领取结果
 	live_id：当前详情直播间的直播ID
 	live_uid：详情视频主播的用户ID
 */
@TrackEvent(logType = LogType.Click, basic = false, eventName = "live_train_get_rewards",
        realTime = false)
public class TrackLiveTrainGetRewards implements ProguardKeep {
    /**
     * The result is text, so the caller picks the wording.
     */
    public String result = "";
    public String live_id = "";
    public String live_uid = "";
}
