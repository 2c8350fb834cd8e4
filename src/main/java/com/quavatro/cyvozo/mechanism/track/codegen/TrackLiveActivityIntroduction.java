package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

/**
 * 点击展开活动介绍
 */
@TrackEvent(
	logType = LogType.Click,
	basic = false,
	eventName = "live_activity_introduction",
	realTime = false
)
public class TrackLiveActivityIntroduction implements ProguardKeep {
	
}
