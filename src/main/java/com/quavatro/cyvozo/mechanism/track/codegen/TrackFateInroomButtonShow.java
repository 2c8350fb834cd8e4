package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

/**
 * <---版本统计缘分测试在直播间里的入口卡片展示--->
 */
@TrackEvent(eventName = "fate_inroom_button_show", logType = LogType.Visit, realTime = true, basic = false)
public class TrackFateInroomButtonShow implements ProguardKeep {

	/**
	 * <---当前登陆用户的uid--->
	 */
	public String uid = "";

}
