package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

/**
 * 关注-推荐流点击
 */
@TrackEvent(logType = LogType.Click, basic = false,
        eventName = "hall_follow_push", realTime = false)
public class TrackHallFollowPush implements ProguardKeep {
}
