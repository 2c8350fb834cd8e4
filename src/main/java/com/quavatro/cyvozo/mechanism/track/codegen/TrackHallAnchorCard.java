package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

/**
 * 添加进直播间本人埋点，添加推荐卡埋点
 Title：大卡--大卡出现
 */
@TrackEvent(logType = LogType.Action, basic = false,
        eventName = "hall_anchor_card", realTime = false)
public class TrackHallAnchorCard implements ProguardKeep {

    /**
    * 直播ID
    */
    public String live_id = "";

    /**
    * 推荐主播live_uid
    */
    public String live_uid = "";
}
