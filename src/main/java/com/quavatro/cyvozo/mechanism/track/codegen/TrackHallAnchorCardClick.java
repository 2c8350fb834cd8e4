package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

/**
 * 包含用户头像点击和关注头像点击
 Title：大卡--推荐卡点击
 */
@TrackEvent(logType = LogType.Click, basic = false,
        eventName = "hall_anchor_card_click", realTime = false)
public class TrackHallAnchorCardClick implements ProguardKeep {

    /**
    * 直播ID
    */
    public String live_id = "";

    /**
    * 推荐主播live_uid
    */
    public String live_uid = "";
}
