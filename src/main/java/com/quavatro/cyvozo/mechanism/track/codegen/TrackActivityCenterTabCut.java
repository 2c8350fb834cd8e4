/*
 * Click-type payload for the real-time activity_center_tab_cut event, holding the tab key and
 * shown duration as strings that start empty rather than null.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

@TrackEvent(logType = LogType.Click, basic = false, eventName = "activity_center_tab_cut", realTime = true)
public class TrackActivityCenterTabCut implements ProguardKeep {
	
// 标签名称 string
	public String tab_key = "";
	
// 显示时间 string
	public String duration = "";
	
}
