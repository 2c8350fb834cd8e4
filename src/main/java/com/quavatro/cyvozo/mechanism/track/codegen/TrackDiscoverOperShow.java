package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

import java.util.List;

@TrackEvent(logType = LogType.Action, basic = false, eventName = "discover_oper_show", realTime = false)
public class TrackDiscoverOperShow implements ProguardKeep {
	
	/**
	 * Unlike the other fields, this starts as null rather than empty, so it must be assigned
	 * before entries are added.
	 */
	public List<Info> infos = null;
	
	
	public static class Info implements ProguardKeep {
		
// 直播页顶部 活动中心 直播页底部 直播列表 发现列表 String 
		public String pos = "";
		
// 标题 String 
		public String title = "";
		
// 直播间 ID String 
		public String live_id = "";
		
// 后台返回 数据 token String 
		public String token = "";
		
// 主播 ID String 
		public String live_uid = "";
		
	}
	
}
