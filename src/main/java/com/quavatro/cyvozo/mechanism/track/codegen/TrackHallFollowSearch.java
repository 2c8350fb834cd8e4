package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

/**
 * 关注页-猜你喜欢
 Title：关注页-猜你喜欢搜索点击
 */
@TrackEvent(logType = LogType.Click, basic = false,
        eventName = "hall_follow_search", realTime = false)
public class TrackHallFollowSearch implements ProguardKeep {
}
