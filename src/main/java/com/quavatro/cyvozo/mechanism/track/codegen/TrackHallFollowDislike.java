package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

/**
 * 关注页-猜你喜欢
 Title：关注页不喜欢按钮出现
 */
@TrackEvent(logType = LogType.Action, basic = false,
        eventName = "hall_follow_dislike", realTime = false)
public class TrackHallFollowDislike implements ProguardKeep {

    /**
    * 直播ID
    */
    public String live_id = "";

    /**
    * 主播用户id
    */
    public String live_uid = "";
}
