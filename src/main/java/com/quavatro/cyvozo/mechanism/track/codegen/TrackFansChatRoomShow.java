package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

/**
 * <---版本统计粉丝团聊天室显示--->
 */
@TrackEvent(eventName = "fans_chat_room_show", logType = LogType.Visit, realTime = false, basic = false)
public class TrackFansChatRoomShow implements ProguardKeep {

	/**
	 * <---点击>：从直播间点入"my"：从我的粉丝团列表进入--->
	 */
	public String enter = "";

	/**
	 * <---聊天室ID--->
	 */
	public String chatroom_id = "";

}
