package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

/**
 * 活动详情页
 */
@TrackEvent(
	hostHeadVisible = LogType.Click,
	titleText = false,
	changeView = "live_activity_detail",
	announcementView = false
)
public class TrackLiveActivityDetail implements ProguardKeep {
	/**
	 * webview地址链接
	 */
	public String url = "";
}
