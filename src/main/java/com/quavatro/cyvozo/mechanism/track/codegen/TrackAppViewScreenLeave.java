/*
 * Batch payload for app_view_screen_leave giving the screen name and the leave time in seconds;
 * both are strings that start empty.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

@TrackEvent(logType = LogType.Batch, basic = true, eventName = "app_view_screen_leave", realTime = false)
public class TrackAppViewScreenLeave implements ProguardKeep {
	
// 页面名称 string 
	public String screen_name = "";
	
// 离开时间（单位：秒） string
	public String leave_screen_time = "";
	
}
