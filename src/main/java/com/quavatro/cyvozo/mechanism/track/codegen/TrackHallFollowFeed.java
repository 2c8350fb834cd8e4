package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

/**
 * 关注feed流--关注feed流出现
 */
@TrackEvent(logType = LogType.Visit, basic = false,
        eventName = "hall_follow_feed", realTime = false)
public class TrackHallFollowFeed implements ProguardKeep {
}
