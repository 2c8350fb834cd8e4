package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

/**
 * 活动入口点击事件
 */
@TrackEvent(
	logType = LogType.Click,
	basic = false,
	eventName = "live_activity",
	realTime = false
)
public class TrackLiveActivity implements ProguardKeep {
	/**
	 * 活动id
	 */
	public String act_id = "";
}
