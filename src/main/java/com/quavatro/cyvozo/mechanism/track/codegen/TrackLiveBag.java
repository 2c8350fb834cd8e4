package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

/**
 * 直播间个人背包
 */
@TrackEvent(
	logType = LogType.Click,
	basic = false,
	eventName = "live_bag",
	realTime = false
)
public class TrackLiveBag implements ProguardKeep {
	
}
