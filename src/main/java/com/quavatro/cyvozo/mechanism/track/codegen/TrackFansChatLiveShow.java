package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

/**
 * <---版本统计显示直播预览小窗--->
 */
@TrackEvent(eventName = "fans_chat_live_show", logType = LogType.Visit, realTime = false, basic = false)
public class TrackFansChatLiveShow implements ProguardKeep {

	/**
	 * <---直播小窗展示时所在的聊天室ID--->
	 */
	public String chatroom_id = "";

	/**
	 * <---直播小窗展示时，直播间ID--->
	 */
	public String live_id = "";

	/**
	 * <---直播小窗展示时，直播间的UID--->
	 */
	public String live_uid = "";

}
