/*
 * Batch payload for app_view_screen_in that pairs the screen being entered and its entry time in
 * seconds with the previous screen's name and time; all four strings default to empty.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

@TrackEvent(logType = LogType.Batch, basic = true, eventName = "app_view_screen_in", realTime = false)
public class TrackAppViewScreenIn implements ProguardKeep {
	
// 页面名称 string 
	public String screen_name = "";
	
// 进入页面的时间(单位s) string
	public String screen_time = "";
	
// 从哪个页面进入到当前页面名字 string 
	public String last_screen_name = "";
	
// 从哪个页面进入到当前页面时间 string 
	public String last_screen_time = "";
	
}
