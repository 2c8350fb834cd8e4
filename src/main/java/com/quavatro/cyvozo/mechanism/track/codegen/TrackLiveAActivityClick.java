package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

/**
 * 进场横幅活动点击事件
 */
@TrackEvent(
	logType = LogType.Click,
	basic = false,
	eventName = "live_a_activity_click",
	realTime = false
)
public class TrackLiveAActivityClick implements ProguardKeep {
	/**
	 * 直播间ID
	 */
	public String live_id = "";
	/**
	 * 主播UID
	 */
	public String live_uid = "";
	/**
	 * 活动ID
	 */
	public String act_id = "";
}
