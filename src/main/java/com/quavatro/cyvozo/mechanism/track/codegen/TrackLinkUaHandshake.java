package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

/**
 * UA握手
 */
@TrackEvent(
	logType = LogType.Quality,
	basic = false,
	eventName = "link_ua_handshake",
	realTime = false
)
public class TrackLinkUaHandshake implements ProguardKeep {
	/**
	 * 结果
	 */
	public String stat = "";
	/**
	 * 消息IP
	 */
	public String host = "";
	/**
	 * 消息服务器Port
	 */
	public String port = "";
	/**
	 * 耗时
	 */
	public String cost = "";
	/**
	 * 错误原因
	 */
	public String cause = "";
	/**
	 * 网络状态
	 */
	public String conn_state = "";
	/**
	 * 主连或副连
	 */
	public String conn = "";
}
