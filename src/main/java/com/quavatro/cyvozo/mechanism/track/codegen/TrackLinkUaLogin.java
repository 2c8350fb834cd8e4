package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

/**
 * 登陆
 */
@TrackEvent(
	logType = LogType.Quality,
	basic = false,
	eventName = "link_ua_login",
	realTime = false
)
public class TrackLinkUaLogin implements ProguardKeep {
	/**
	 * 结果
	 */
	public String stat = "";
	/**
	 * 消息服务器地址
	 */
	public String host = "";
	/**
	 * 消息服务器port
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
	 * 网络类型
	 */
	public String conn_state = "";
	/**
	 * 主连或副连
	 */
	public String conn = "";
}
