package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

/**
 * Title：大卡--推荐卡关闭
 */
@TrackEvent(logType = LogType.Click, basic = false,
        eventName = "hall_anchor_card_close", realTime = false)
public class TrackHallAnchorCardClose implements ProguardKeep {

    /**
    * 直播ID
    */
    public String live_id = "";

    /**
    * 推荐主播live_uid
    */
    public String live_uid = "";
}
