package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

/**
 * 关注-关注列表点击
 */
@TrackEvent(logType = LogType.Click, basic = false,
        eventName = "hall_follow_list", realTime = false)
public class TrackHallFollowList implements ProguardKeep {
}
