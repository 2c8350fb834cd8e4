package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

/**
 * 关注好友
 Title：关注好友点击
 */
@TrackEvent(logType = LogType.Click, basic = false,
        eventName = "hall_friend_click", realTime = false)
public class TrackHallFriendClick implements ProguardKeep {

    /**
    * 子页面tab名ID
    */
    public String tab_key = "";
}
