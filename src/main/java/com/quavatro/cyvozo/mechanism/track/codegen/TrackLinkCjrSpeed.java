package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

/**
 * CJR下发时间
 */
@TrackEvent(
	logType = LogType.Quality,
	basic = false,
	eventName = "link_cjr_speed",
	realTime = false
)
public class TrackLinkCjrSpeed implements ProguardKeep {
	/**
	 * 直播间id
	 */
	public String live_id = "";
	/**
	 * 主播uid
	 */
	public String live_uid = "";
	/**
	 * 消息服务器IP
	 */
	public String server_ip = "";
	/**
	 * 消息服务器端口
	 */
	public String port = "";
	/**
	 * 开始时间
	 */
	public String start_time = "";
	/**
	 * 结束时间
	 */
	public String end_time = "";
	/**
	 * 操作类型
	 */
	public String type = "";
}
