package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

/**
 * <---版本统计滑动美颜【首页、发布】--->
 */
@TrackEvent(eventName = "feed_beautify_face", logType = LogType.Click, realTime = false, basic = false)
public class TrackFeedBeautifyFace implements ProguardKeep {

	/**
	 * <---in=美化--->
	 */
	public String make_stage = "";

	/**
	 * <---进度--->
	 */
	public String res_value = "";

}
