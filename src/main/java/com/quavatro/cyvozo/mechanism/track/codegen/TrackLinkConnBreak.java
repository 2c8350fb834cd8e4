package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

/**
 * 长连断开
 */
@TrackEvent(
	logType = LogType.Quality,
	basic = false,
	eventName = "link_conn_break",
	realTime = false
)
public class TrackLinkConnBreak implements ProguardKeep {
	/**
	 * 消息服务器IP
	 */
	public String host = "";
	/**
	 * 消息服务器Port
	 */
	public String port = "";
	/**
	 * 当前长连id
	 */
	public String conn = "";
	/**
	 * 断开原因
	 */
	public String cause = "";
	/**
	 * 网络类型
	 */
	public String conn_state = "";
}
