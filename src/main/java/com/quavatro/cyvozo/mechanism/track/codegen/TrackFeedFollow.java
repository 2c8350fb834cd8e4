package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

/**
 * <---版本统计点击关注--->
 */
@TrackEvent(eventName = "feed_follow", logType = LogType.Click, realTime = false, basic = false)
public class TrackFeedFollow implements ProguardKeep {

	/**
	 * <---视频id--->
	 */
	public String feed_id = "";

	/**
	 * <---视频作者--->
	 */
	public String feed_uid = "";

}
