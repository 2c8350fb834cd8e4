package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

/**
 * 点击展开活动介绍
 */
@TrackEvent(
	hostHeadVisible = LogType.Click,
	titleText = false,
	changeView = "live_activity_introduction",
	announcementView = false
)
public class TrackLiveActivityIntroduction implements ProguardKeep {
	
}
