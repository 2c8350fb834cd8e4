package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

/**
 * <---版本统计进入我的粉丝团列表页面--->
 */
@TrackEvent(eventName = "fans_list", logType = LogType.Visit, realTime = false, basic = false)
public class TrackFansList implements ProguardKeep {

	/**
	 * <---进入方式：my，点击--->
	 */
	public String enter = "";

}
