package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

/**
 * 副连线流开放，拉流成功/失败
 */
@TrackEvent(
	logType = LogType.Quality,
	basic = true,
	eventName = "lianmai_sub_open",
	realTime = false
)
public class TrackLianmaiSubOpen implements ProguardKeep {
	/**
	 * 直播id
	 */
	public String live_id = "";
	/**
	 * 拼接后的url地址
	 */
	public String addr = "";
	/**
	 * 耗时（毫秒）
	 */
	public String duration_ms = "";
	/**
	 * 播放状态
	 */
	public String status = "";
}
