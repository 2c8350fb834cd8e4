package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

/**
 * <---版本统计点击守护--->
 */
@TrackEvent(eventName = "family_guard_click", logType = LogType.Click, realTime = false, basic = false)
public class TrackFamilyGuardClick implements ProguardKeep {

	/**
	 * <---自己的UID--->
	 */
	public String uid = "";

	/**
	 * <---守护的UID--->
	 */
	public String target = "";

}
