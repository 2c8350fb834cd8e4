/*
 * Describes the Quality tracking event link_conn_rtt, which is not basic and not real-time, as a
 * plain holder of public String fields that each start out empty.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

/**
 * rtt测试
 */
@TrackEvent(
	logType = LogType.Quality,
	basic = false,
	eventName = "link_conn_rtt",
	realTime = false
)
public class TrackLinkConnRtt implements ProguardKeep {
	/**
	 * Held as a String, and stays empty rather than null unless it is set.
	 */
	public String rtt = "";
	/**
	 * 当前长连id
	 */
	public String conn = "";
	/**
	 * 国家
	 */
	public String coutry = "";
	/**
	 * 省份
	 */
	public String provience = "";
	/**
	 * 市
	 */
	public String city = "";
}
