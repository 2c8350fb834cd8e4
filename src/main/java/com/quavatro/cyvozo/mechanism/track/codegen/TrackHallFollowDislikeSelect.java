package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

/**
 * 关注页-猜你喜欢
 Title：关注页不喜欢按钮点击
 */
@TrackEvent(logType = LogType.Click, basic = false,
        eventName = "hall_follow_dislike_select", realTime = false)
public class TrackHallFollowDislikeSelect implements ProguardKeep {

    /**
    * 不喜欢的主播的token
    */
    public String dislike = "";
}
