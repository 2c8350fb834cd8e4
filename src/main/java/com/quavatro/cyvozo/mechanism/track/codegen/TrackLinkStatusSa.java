package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

/**
 * 请求成功&失败
 */
@TrackEvent(
	logType = LogType.Quality,
	basic = false,
	eventName = "link_status_sa",
	realTime = false
)
public class TrackLinkStatusSa implements ProguardKeep {
	/**
	 * 房间号
	 */
	public String live_id = "";
	/**
	 * 长连阶段
	 */
	public String stage = "";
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
	/**
	 * 耗时
	 */
	public String duration_ms = "";
	/**
	 * 长连槽位
	 */
	public String slot = "";
}
