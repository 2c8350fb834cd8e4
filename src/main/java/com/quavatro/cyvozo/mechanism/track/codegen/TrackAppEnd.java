/*
 * Batch, basic, non-real-time payload for app_end holding one end time in seconds as a string,
 * empty until set.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

@TrackEvent(logType = LogType.Batch, basic = true, eventName = "app_end", realTime = false)
public class TrackAppEnd implements ProguardKeep {
	
// 结束时间（单位：秒） string
	public String end_time = "";
	
}
