package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

/**
 * 获取大厅接口耗时接口成功率等统计和上报
 */
@TrackEvent(logType = LogType.Quality, basic = false, eventName = "basic_get_hall", realTime = false)
public class TrackBasicGetHall implements ProguardKeep {

	// 消息状态码
	public String errcode = "";

	// 直播间列表长度
	public String size = "";

}
