package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

/**
 * 取消关注
 */
@TrackEvent(
	logType = LogType.Quality,
	basic = false,
	eventName = "link_sa_unsubscribe",
	realTime = false
)
public class TrackLinkSaUnsubscribe implements ProguardKeep {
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
	 * 原因
	 */
	public String cause = "";
	/**
	 * 网络状态
	 */
	public String conn_state = "";
}
