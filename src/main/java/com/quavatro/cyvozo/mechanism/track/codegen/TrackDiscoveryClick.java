package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

// 发现页点击 舞舞活体/线下活动/直播推荐/操作位点击 
@TrackEvent(logType = LogType.Action, basic = false, eventName = "discovery_click", realTime = false)
public class TrackDiscoveryClick implements ProguardKeep {
	
// 内容类型，例如直播、点播 api 约定 String 
	public String obj_type = "";
	
// 内容唯一标识，例如直播间 ID, 点播媒资 ID api 约定 String 
	public String obj_id = "";
	
// 相关用户 ID ，可多个，用逗号分隔 api 约定 String 
	public String obj_uid = "";
	
}
