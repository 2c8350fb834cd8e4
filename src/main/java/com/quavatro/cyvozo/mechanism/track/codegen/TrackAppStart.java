/*
 * Batch, basic, non-real-time payload for app_start holding one start time in seconds as a string,
 * empty until set.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

@TrackEvent(logType = LogType.Batch, basic = true, eventName = "app_start", realTime = false)
public class TrackAppStart implements ProguardKeep {
	
// 启动时间（单位：秒） string 
	public String start_time = "";
	
}
