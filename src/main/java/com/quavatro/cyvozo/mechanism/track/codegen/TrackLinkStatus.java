package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

/**
 * 长连状态上报
 */
@TrackEvent(
	logType = LogType.Quality,
	basic = false,
	eventName = "link_status",
	realTime = false
)
public class TrackLinkStatus implements ProguardKeep {
	/**
	 * 房间号
	 */
	public String live_id = "";
	/**
	 * 重试次数
	 */
	public String count = "";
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
	 * 长连槽位
	 */
	public String type = "";
	/**
	 * 网络类型
	 */
	public String conn_state = "";
}
