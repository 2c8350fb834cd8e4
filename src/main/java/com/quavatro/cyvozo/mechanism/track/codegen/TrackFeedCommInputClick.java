package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

/**
 * <---版本统计评论icon点击--->
 */
@TrackEvent(eventName = "feed_comm_input_click", logType = LogType.Click, realTime = true, basic = true)
public class TrackFeedCommInputClick implements ProguardKeep {

	/**
	 * <---pop：评论弹窗--->
	 */
	public String page = "";

	/**
	 * <---视频id--->
	 */
	public String feed_id = "";

	/**
	 * <---视频作者uid--->
	 */
	public String feed_uid = "";

}
