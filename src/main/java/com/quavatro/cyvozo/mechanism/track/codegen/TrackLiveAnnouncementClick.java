package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

/**
 * 点击直播间公告栏内容
 */
@TrackEvent(
	logType = LogType.Click,
	basic = false,
	eventName = "live_announcement_click",
	realTime = false
)
public class TrackLiveAnnouncementClick implements ProguardKeep {
	/**
	 * 直播类型
	 */
	public String live_type = "";
}
