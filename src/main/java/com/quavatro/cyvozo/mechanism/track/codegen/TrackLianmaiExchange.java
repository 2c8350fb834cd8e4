package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

/**
 * 连麦交换
 */
@TrackEvent(
	logType = LogType.Quality,
	basic = true,
	eventName = "lianmai_exchange",
	realTime = false
)
public class TrackLianmaiExchange implements ProguardKeep {
	/**
	 * 直播id
	 */
	public String live_id = "";
	/**
	 * 发送类型
	 */
	public String type = "";
	/**
	 * 时长（毫秒）
	 */
	public String duration_ms = "";
	/**
	 * 本次发送的编号
	 */
	public String last_bit = "";
}
