package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

/**
 * 关注页-猜你喜欢
 Title：关注页-猜你喜欢收起点击
 */
@TrackEvent(logType = LogType.Click, basic = false,
        eventName = "hall_follow_down_click", realTime = false)
public class TrackHallFollowDownClick implements ProguardKeep {
}
