package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

/**
 * <---版本统计家族页面tab点击--->
 */
@TrackEvent(eventName = "family_tab_show", logType = LogType.Visit, realTime = false, basic = false)
public class TrackFamilyTabShow implements ProguardKeep {

	/**
	 * <---点击的tabkey--->
	 */
	public String tab_key = "";

}
