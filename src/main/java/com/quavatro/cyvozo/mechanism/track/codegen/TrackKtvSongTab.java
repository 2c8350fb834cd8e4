package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

/**
 * KTV选歌页tab事件
 */
@TrackEvent(
	logType = LogType.Visit,
	basic = false,
	eventName = "ktv_song_tab",
	realTime = false
)
public class TrackKtvSongTab implements ProguardKeep {
	/**
	 * 点哪个tab
	 */
	public String tab = "";
	/**
	 * 直播间id
	 */
	public String play_id = "";
}
