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
	eventName = "link_sa_connect",
	realTime = false
)
public class TrackLinkSaConnect implements ProguardKeep {
	/**
	 * 结果
	 */
	public String stat = "";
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
	public String cost = "";
	/**
	 * 长连槽位
	 */
	public String slot = "";
	/**
	 * 断开原因
	 */
	public String cause = "";
	/**
	 * 网络类型
	 */
	public String conn_state = "";
}
