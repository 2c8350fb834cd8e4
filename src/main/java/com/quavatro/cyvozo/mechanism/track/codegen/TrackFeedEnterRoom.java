package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

/**
 * <---版本统计拖拽进入直播间入口--->
 */
@TrackEvent(eventName = "feed_enter_room", logType = LogType.Click, realTime = true, basic = true)
public class TrackFeedEnterRoom implements ProguardKeep {

	/**
	 * <---视频id--->
	 */
	public String feed_id = "";

	/**
	 * <---视频作者--->
	 */
	public String feed_uid = "";

	/**
	 * <---上次刷新获取的唯一标识--->
	 */
	public String token = "";

	/**
	 * <---tab_key--->
	 */
	public String tab_key = "";

	/**
	 * <---位置--->
	 */
	public String pos = "";

}
