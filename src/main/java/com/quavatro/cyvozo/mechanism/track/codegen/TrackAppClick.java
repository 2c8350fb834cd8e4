/*
 * Batch payload for the app_click event, marked basic and not real-time; it records the control's
 * xpath, screen name and key id, each defaulting to an empty string.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

@TrackEvent(logType = LogType.Batch, basic = true, eventName = "app_click", realTime = false)
public class TrackAppClick implements ProguardKeep {
	
// 控件在当前视图的位置 String
	public String xpath = "";
	
// button名称 string
	public String screen_name = "";
	
// button编码 string
	public String key_id = "";
	
}
