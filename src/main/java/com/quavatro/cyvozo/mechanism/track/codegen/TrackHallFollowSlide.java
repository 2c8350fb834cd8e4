package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

/**
 * 关注-渐变引导上滑点击
 */
@TrackEvent(logType = LogType.Click, basic = false,
        eventName = "hall_follow_slide", realTime = false)
public class TrackHallFollowSlide implements ProguardKeep {
}
