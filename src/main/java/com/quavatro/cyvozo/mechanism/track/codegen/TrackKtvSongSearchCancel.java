package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

/**
 * KTV选歌页搜索框选歌单-取消按钮
 */
@TrackEvent(
	logType = LogType.Click,
	basic = false,
	eventName = "ktv_song_search_cancel",
	realTime = false
)
public class TrackKtvSongSearchCancel implements ProguardKeep {
	/**
	 * 键入关键字
	 */
	public String content = "";
}
