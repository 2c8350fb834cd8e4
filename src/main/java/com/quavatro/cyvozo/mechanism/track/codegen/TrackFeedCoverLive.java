package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

/**
 * <---版本统计选择封面直播间--->
 */
@TrackEvent(eventName = "feed_cover_live", logType = LogType.Click, realTime = false, basic = false)
public class TrackFeedCoverLive implements ProguardKeep {

	/**
	 * <---enter：直播间进入，from_home：首页进入--->
	 */
	public String enter = "";

}
