package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

/**
 * 直播-生日打赏点击收到打赏
 *
 * 参数key	|    含义	|     取值说明  	|
 * live_id	|    直播间ID	|     直播间ID  	|
 * live_uid	|    主播id	|      主播id  	|
 */
@TrackEvent(logType = LogType.Click, basic = false, eventName = "live_rewards_receive_click", realTime = true)
public class TrackLiveRewardsReceiveClick implements ProguardKeep {

    /**
     * 直播间ID
     */
    public String live_id = "";
    /**
     * 主播id
     */
    public String live_uid = "";
}
