package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

/**
 * <---版本统计红包召集活动页面展示--->
 */
@TrackEvent(eventName = "fans_redbag_convene_show", logType = LogType.Visit, realTime = false, basic = false)
public class TrackFansRedbagConveneShow implements ProguardKeep {

	/**
	 * <---聊天室ID--->
	 */
	public String chatroom_id = "";

	/**
	 * <---红包召集id--->
	 */
	public String convene_id = "";

}
