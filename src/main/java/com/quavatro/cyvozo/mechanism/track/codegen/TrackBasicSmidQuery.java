/*
 * Basic payload for basic_smid_query holding the smid with a start and an end timestamp; all three
 * are strings that start empty until set.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

@TrackEvent(logType = LogType.Basic, basic = true, eventName = "basic_smid_query", realTime = false)
public class TrackBasicSmidQuery implements ProguardKeep {
	
// smid String 
	public String smid = "";
	
// 起始时间 string 
	public String start_timestamp = "";
	
// 结束时间 string 
	public String end_timestamp = "";
	
}
