package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

/**
 * 点击背景音乐播放音乐
 */
@TrackEvent(
	logType = LogType.Click,
	basic = false,
	eventName = "live_background_music_play",
	realTime = false
)
public class TrackLiveBackgroundMusicPlay implements ProguardKeep {
	/**
	 * 音乐id
	 */
	public String style_id = "";
}
