package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

/**
 * 点击直播间公告栏保存公告
 */
@TrackEvent(
	logType = LogType.Click,
	basic = false,
	eventName = "live_announcement_submit",
	realTime = false
)
public class TrackLiveAnnouncementSubmit implements ProguardKeep {
	/**
	 * 直播类型
	 */
	public String live_type = "";
}
