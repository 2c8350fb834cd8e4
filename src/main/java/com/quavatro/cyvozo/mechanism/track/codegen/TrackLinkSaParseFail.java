package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

/**
 * 解析失败
 */
@TrackEvent(
	logType = LogType.Quality,
	basic = false,
	eventName = "link_sa_parse_fail",
	realTime = false
)
public class TrackLinkSaParseFail implements ProguardKeep {
	/**
	 * 消息服务器IP
	 */
	public String host = "";
	/**
	 * 消息服务器Port
	 */
	public String port = "";
	/**
	 * 消息命令字
	 */
	public String cmd = "";
	/**
	 * 消息序列号
	 */
	public String seq = "";
	/**
	 * 协议版本号
	 */
	public String version = "";
	/**
	 * 响应码
	 */
	public String rescode = "";
	/**
	 * 消息包体大小
	 */
	public String body_len = "";
	/**
	 * 错误原因
	 */
	public String cause = "";
	/**
	 * 网络类型
	 */
	public String conn_state = "";
}
