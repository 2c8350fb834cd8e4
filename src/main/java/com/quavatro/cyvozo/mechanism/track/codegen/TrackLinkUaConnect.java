package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

/**
 * 创建一个长连接
 */
@TrackEvent(
	logType = LogType.Quality,
	basic = false,
	eventName = "link_ua_connect",
	realTime = false
)
public class TrackLinkUaConnect implements ProguardKeep {
	/**
	 * 结果
	 */
	public String stat = "";
	/**
	 * 服务器address
	 */
	public String host = "";
	/**
	 * 服务器port
	 */
	public String port = "";
	/**
	 * 耗时
	 */
	public String cost = "";
	/**
	 * 断开原因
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
