package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

/**
 * 长连连接采样
 */
@TrackEvent(
	logType = LogType.Quality,
	basic = false,
	eventName = "link_ua_conn_sample",
	realTime = false
)
public class TrackLinkUaConnSample implements ProguardKeep {
	/**
	 * 消息服务器IP
	 */
	public String host = "";
	/**
	 * 消息服务器Port
	 */
	public String port = "";
	/**
	 * 耗时
	 */
	public String duration_ms = "";
	/**
	 * 连接状态
	 */
	public String state = "";
	/**
	 * 网络状态
	 */
	public String conn_state = "";
	/**
	 * 主链或副链
	 */
	public String conn = "";
}
