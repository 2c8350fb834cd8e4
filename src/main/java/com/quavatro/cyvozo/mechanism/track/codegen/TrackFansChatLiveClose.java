package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

/**
 * <---版本统计收起直播窗--->
 */
@TrackEvent(eventName = "fans_chat_live_close", logType = LogType.Click, realTime = false, basic = false)
public class TrackFansChatLiveClose implements ProguardKeep {

	/**
	 * <---回收时的聊天室ID--->
	 */
	public String chatroom_id = "";

	/**
	 * <---回收时的直播id--->
	 */
	public String live_id = "";

	/**
	 * <---回收时的直播uid--->
	 */
	public String live_uid = "";

}
