package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

/**
 * SA备份
 */
@TrackEvent(
	logType = LogType.Quality,
	basic = false,
	eventName = "link_sa_backup",
	realTime = false
)
public class TrackLinkSaBackup implements ProguardKeep {
	/**
	 * 请求耗时
	 */
	public String cost = "";
	/**
	 * 响应码
	 */
	public String code = "";
	/**
	 * 网络类型
	 */
	public String conn_state = "";
	/**
	 * 消息条数
	 */
	public String msg_count = "";
}
