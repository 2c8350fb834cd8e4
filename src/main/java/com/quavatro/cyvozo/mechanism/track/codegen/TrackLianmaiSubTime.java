package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

/**
 * 副连线流时间上报
 */
@TrackEvent(
	logType = LogType.Quality,
	basic = true,
	eventName = "lianmai_sub_time",
	realTime = false
)
public class TrackLianmaiSubTime implements ProguardKeep {
	/**
	 * 主连uid
	 */
	public String live_uid = "";
	/**
	 * 副连uid
	 */
	public String suid = "";
	/**
	 * 地址
	 */
	public String addr = "";
	/**
	 * 时长（毫秒）
	 */
	public String duration_ms = "";
}
