package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

/**
 * SA CJR下发时间
 */
@TrackEvent(
	logType = LogType.Quality,
	basic = false,
	eventName = "link_sa_cjr_speed",
	realTime = false
)
public class TrackLinkSaCjrSpeed implements ProguardKeep {
	/**
	 * 耗时
	 */
	public String cost = "";
}
