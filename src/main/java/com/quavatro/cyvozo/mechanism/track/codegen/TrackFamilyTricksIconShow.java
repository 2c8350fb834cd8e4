package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

/**
 * <---版本统计家族特效展示--->
 */
@TrackEvent(eventName = "family_tricks_icon_show", logType = LogType.Visit, realTime = true, basic = false)
public class TrackFamilyTricksIconShow implements ProguardKeep {

	/**
	 * <---特效名称--->
	 */
	public String trick_name = "";

	/**
	 * <---enter：获得进入，直播间展示--->
	 */
	public String enter = "";

}
