/*
 * Visit-type payload for the real-time activity_center_tab_show event, recording which tab
 * appeared and the list source; both fields start as empty strings.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

@TrackEvent(logType = LogType.Visit, basic = false, eventName = "activity_center_tab_show", realTime = true)
public class TrackActivityCenterTabShow implements ProguardKeep {
	
// 标签名称 string
	public String tab_key = "";
	
// 获取列表来源 string
	public String source = "";
	
}
