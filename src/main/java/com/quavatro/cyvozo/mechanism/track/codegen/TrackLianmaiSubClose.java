package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

/**
 * 副连线流关闭
 */
@TrackEvent(
	logType = LogType.Quality,
	basic = true,
	eventName = "lianmai_sub_close",
	realTime = false
)
public class TrackLianmaiSubClose implements ProguardKeep {
	/**
	 * 主连主播号
	 */
	public String live_uid = "";
	/**
	 * 副连主播号
	 */
	public String suid = "";
	/**
	 * 音视频拼接后的地址
	 */
	public String addr = "";
	/**
	 * 错误码
	 */
	public String errcode = "";
}
