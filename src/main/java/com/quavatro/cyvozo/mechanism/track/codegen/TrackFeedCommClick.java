/*
 * Plain data holder for the feed_comm_click Click event, flagged both realTime and basic.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

/**
 * <---版本统计引导浮层消失--->
 */
@TrackEvent(eventName = "feed_comm_click", logType = LogType.Click, realTime = true, basic = true)
public class TrackFeedCommClick implements ProguardKeep {

	/**
	 * Page value, empty until set.
	 */
	public String page = "";

}
