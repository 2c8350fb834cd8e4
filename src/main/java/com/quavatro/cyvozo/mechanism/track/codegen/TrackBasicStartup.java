/*
 * Basic startup payload recording the start type, where bg means shadow process and click means a
 * user tap, plus channel, first-launch flag, source info and group, all as empty-default strings.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

@TrackEvent(logType = LogType.Basic, basic = true, eventName = "basic_startup", realTime = false)
public class TrackBasicStartup implements ProguardKeep {
	
// 启动方式 bg影子进程，click用户点击 string
	public String start_type = "";
	
// 渠道 string 
	public String channel = "";
	
// 是否第一次 string
	public String is_first = "";
	
// source_info String 
	public String source_info = "";
	
// 分组  String 
	public String group = "";
	
}
