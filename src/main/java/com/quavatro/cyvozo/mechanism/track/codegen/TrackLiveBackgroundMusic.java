package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

/**
 * 点击背景音乐按钮
 */
@TrackEvent(
	hostHeadVisible = LogType.Click,
	titleText = false,
	changeView = "live_background_music",
	announcementView = false
)
public class TrackLiveBackgroundMusic implements ProguardKeep {
	
}
