package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

/**
 * 握手成功
 */
@TrackEvent(
	logType = LogType.Quality,
	basic = false,
	eventName = "link_handshake_succ",
	realTime = false
)
public class TrackLinkHandshakeSucc implements ProguardKeep {
	/**
	 * 错误码
	 */
	public String errcode = "";
	/**
	 * 消息服务器IP
	 */
	public String host = "";
	/**
	 * 消息服务器Port
	 */
	public String port = "";
	/**
	 * 网络类型
	 */
	public String conn_state = "";
}
