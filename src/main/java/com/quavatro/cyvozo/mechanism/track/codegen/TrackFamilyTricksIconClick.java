package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

/**
 * <---版本统计家族特效装备展示--->
 */
@TrackEvent(eventName = "family_tricks_icon_click", logType = LogType.Click, realTime = true, basic = false)
public class TrackFamilyTricksIconClick implements ProguardKeep {

	/**
	 * <---特效名称--->
	 */
	public String trick_name = "";

	/**
	 * <---enter：点击详情进入--->
	 */
	public String enter = "";

}
