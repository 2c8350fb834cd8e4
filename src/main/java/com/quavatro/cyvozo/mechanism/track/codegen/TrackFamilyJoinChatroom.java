package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

/**
 * <---版本统计通过家族聊天入口进入直播间--->
 */
@TrackEvent(eventName = "family_join_chatroom", logType = LogType.Visit, realTime = true, basic = false)
public class TrackFamilyJoinChatroom implements ProguardKeep {

	/**
	 * <---家族ID--->
	 */
	public String family_id = "";

}
