package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

/**
 * <---版本统计点击评论--->
 */
@TrackEvent(eventName = "feed_comm_pop", logType = LogType.Visit, realTime = true, basic = true)
public class TrackFeedCommPop implements ProguardKeep {

	/**
	 * <---视频id--->
	 */
	public String feed_id = "";

	/**
	 * <---视频作者--->
	 */
	public String feed_uid = "";

	/**
	 * <---唯一标识--->
	 */
	public String token = "";

}
