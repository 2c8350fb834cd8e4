package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

/**
 * <---版本统计聊天室内,点击回到直播间--->
 */
@TrackEvent(eventName = "fans_chat_live_click", logType = LogType.Click, realTime = false, basic = false)
public class TrackFansChatLiveClick implements ProguardKeep {

	/**
	 * <---点击回到直播间时的聊天室ID--->
	 */
	public String chatroom_id = "";

	/**
	 * <---点击回到直播间时的直播id--->
	 */
	public String live_id = "";

	/**
	 * <---点击回到直播间时的直播uid--->
	 */
	public String live_uid = "";

}
