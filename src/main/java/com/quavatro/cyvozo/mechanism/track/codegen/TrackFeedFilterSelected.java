package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

/**
 * <---版本统计点击滤镜【首页、发布】--->
 */
@TrackEvent(eventName = "feed_filter_selected", logType = LogType.Click, realTime = false, basic = false)
public class TrackFeedFilterSelected implements ProguardKeep {

	/**
	 * <---in:美化--->
	 */
	public String make_stage = "";

	/**
	 * <---选择滤镜--->
	 */
	public String filter_id = "";

}
