/*
 * Click payload for beauty_click; living is 0 before a live and 1 during one, and like the
 * int-typed live id and para it is stored as a string.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

@TrackEvent(logType = LogType.Click, basic = false, eventName = "beauty_click", realTime = false)
public class TrackBeautyClick implements ProguardKeep {
	
// 美颜主体类型 String
	public String type = "";
	
// 0：直播前，1：直播中 Int
	public String living = "";
	
// 直播主体id Int
	public String live_id = "";
	
// 挂件点击参数 Int
	public String para = "";
	
}
