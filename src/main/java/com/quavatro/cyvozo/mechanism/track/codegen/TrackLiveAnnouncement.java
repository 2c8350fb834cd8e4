package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

/**
 * 点击直播间公告栏设置公告
 */
@TrackEvent(
	logType = LogType.Click,
	basic = false,
	eventName = "live_announcement",
	realTime = false
)
public class TrackLiveAnnouncement implements ProguardKeep {
	/**
	 * 点击结果
	 */
	public String button = "";
	/**
	 * 直播类型
	 */
	public String live_type = "";
}
