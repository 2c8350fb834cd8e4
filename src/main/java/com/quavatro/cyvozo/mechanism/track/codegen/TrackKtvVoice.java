package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

/**
 * 声音布局挂件-点击事件
 */
@TrackEvent(
	logType = LogType.Click,
	basic = false,
	eventName = "ktv_voice",
	realTime = false
)
public class TrackKtvVoice implements ProguardKeep {
	
}
