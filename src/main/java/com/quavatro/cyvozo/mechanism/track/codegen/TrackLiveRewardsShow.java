package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

/**
 * 直播-生日翻牌打赏
 *
 * 参数key	|   含义	|     取值说明	|
 * live_id	|   直播间ID	|     直播间ID	|
 * live_uid	|   主播id   |     主播id	|
 */
@TrackEvent(logType = LogType.Visit, basic = false, eventName = "live_rewards_show", realTime = true)
public class TrackLiveRewardsShow implements ProguardKeep {

    /**
     * 直播间ID
     */
    public String live_id = "";
    /**
     * 主播id
     */
    public String live_uid = "";
}
