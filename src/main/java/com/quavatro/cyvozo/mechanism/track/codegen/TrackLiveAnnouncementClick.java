package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

/**
 * 点击直播间公告栏内容
 */
@TrackEvent(
	hostHeadVisible = LogType.Click,
	titleText = false,
	changeView = "live_announcement_click",
	announcementView = false
)
public class TrackLiveAnnouncementClick implements ProguardKeep {
	/**
	 * 直播类型
	 */
	public String live_type = "";
}
