/*
 * Basic heartbeat payload; numeric values such as errcode, duration in milliseconds and longitude
 * and latitude are kept as strings, so callers convert ints and doubles before assigning.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

@TrackEvent(logType = LogType.Basic, basic = true, eventName = "basic_heartbeat", realTime = false)
public class TrackBasicHeartbeat implements ProguardKeep {
	
// 返回值 int
	public String errcode = "";
	
// 接口耗时 int
	public String duration_ms = "";
	
// 经度 double
	public String longitude = "";
	
// 纬度 double
	public String latitude = "";
	
// 埋点标识
	public String action = "";
	
}
