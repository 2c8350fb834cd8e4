package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

/**
 * 点击美颜功能项
 */
@TrackEvent(
	logType = LogType.Click,
	basic = false,
	eventName = "live_beauty",
	realTime = false
)
public class TrackLiveBeauty implements ProguardKeep {
	
}
