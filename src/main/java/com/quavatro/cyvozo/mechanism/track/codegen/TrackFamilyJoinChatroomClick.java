package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

/**
 * <---版本统计从家族入口进入直播--->
 */
@TrackEvent(eventName = "family_join_chatroom_click", logType = LogType.Click, realTime = true, basic = false)
public class TrackFamilyJoinChatroomClick implements ProguardKeep {

	/**
	 * <---家族ID--->
	 */
	public String family_id = "";

	/**
	 * <---进入直播间入口："family":家族入口进入，"type"直播间进入--->
	 */
	public String enter = "";

}
