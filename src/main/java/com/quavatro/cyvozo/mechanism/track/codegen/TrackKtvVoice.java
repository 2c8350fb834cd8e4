package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

/**
 * 声音布局挂件-点击事件
 */
@TrackEvent(
	hostHeadVisible = LogType.Click,
	titleText = false,
	changeView = "ktv_voice",
	announcementView = false
)
public class TrackKtvVoice implements ProguardKeep {
	
}
