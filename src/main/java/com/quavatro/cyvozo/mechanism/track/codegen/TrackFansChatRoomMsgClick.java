package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

/**
 * <---版本统计粉丝团聊天室消点击--->
 */
@TrackEvent(eventName = "fans_chat_room_msg_click", logType = LogType.Click, realTime = false, basic = false)
public class TrackFansChatRoomMsgClick implements ProguardKeep {

	/**
	 * <---system，family，member--->
	 */
	public String type = "";

	/**
	 * <---聊天室ID--->
	 */
	public String chatroom_id = "";

}
