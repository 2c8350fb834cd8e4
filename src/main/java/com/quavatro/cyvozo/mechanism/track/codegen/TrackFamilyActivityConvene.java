package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

/**
 * <---版本统计家族活动-红包召集入口--->
 */
@TrackEvent(eventName = "family_activity_convene", logType = LogType.Click, realTime = false, basic = false)
public class TrackFamilyActivityConvene implements ProguardKeep {

	/**
	 * <---家族ID--->
	 */
	public String family_id = "";

	/**
	 * <---红包召集活动类型ID--->
	 */
	public String convene_id = "";

}
