package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

// 关键路径打点
@TrackEvent(logType = LogType.Action, basic = false, eventName = "critical_path", realTime = true)
public class TrackCriticalPath implements ProguardKeep {
	
// key : 该键标识起一起性能检测的动作key
	public String key = "";
	
// state : 值可以是 begin 也可以是 complete 也可以是 unexpected ，该键标识这个动作的开始和结束
	public String state = "";
	
// time : 在 state 为 complete 的时候，这个就是动作耗时
	public String time = "";
	
// timestamp : 动作开始或结束的时间戳，精确到毫秒
	public String timestamp = "";
	
// extra : 动作中携带的额外参数
	public String extra = "";
	
}
