package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

/**
 * 活动入口开关点击事件
 */
@TrackEvent(
	logType = LogType.Click,
	basic = false,
	eventName = "live_activity_switch",
	realTime = false
)
public class TrackLiveActivitySwitch implements ProguardKeep {
	/**
	 * 直播间id
	 */
	public String live_id = "";
}
