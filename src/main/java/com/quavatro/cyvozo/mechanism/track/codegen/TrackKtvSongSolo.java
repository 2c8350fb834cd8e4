package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

/**
 * KTV选歌页搜索框选歌单独唱按钮
 */
@TrackEvent(
	logType = LogType.Click,
	basic = false,
	eventName = "ktv_song_solo",
	realTime = false
)
public class TrackKtvSongSolo implements ProguardKeep {
	/**
	 * 直播间id
	 */
	public String live_id = "";
	/**
	 * 歌曲id
	 */
	public String song_id = "";
}
