package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

/**
 * 活动详情页
 */
@TrackEvent(
	logType = LogType.Click,
	basic = false,
	eventName = "live_activity_detail",
	realTime = false
)
public class TrackLiveActivityDetail implements ProguardKeep {
	/**
	 * webview地址链接
	 */
	public String url = "";
}
