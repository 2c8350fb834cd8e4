package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

/**
 * <---版本统计房间内点击购买粉丝团按钮--->
 */
@TrackEvent(eventName = "fans_buy", logType = LogType.Visit, realTime = false, basic = false)
public class TrackFansBuy implements ProguardKeep {

	/**
	 * <---进入方式：obtain：无粉丝团时，有粉丝团时：family_",lower：等级不足点击购买--->
	 */
	public String enter = "";

}
