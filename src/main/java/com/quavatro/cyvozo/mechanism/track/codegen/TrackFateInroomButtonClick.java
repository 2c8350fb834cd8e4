package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

/**
 * <---版本统计缘分测试在直播间里的入口点击--->
 */
@TrackEvent(eventName = "fate_inroom_button_click", logType = LogType.Visit, realTime = true, basic = false)
public class TrackFateInroomButtonClick implements ProguardKeep {

	/**
	 * <---当前登陆用户的uid--->
	 */
	public String uid = "";

	/**
	 * <---当前直播间uid--->
	 */
	public String live_uid = "";

}
