package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

/**
 * <---版本统计选择特效【首页、发布】--->
 */
@TrackEvent(eventName = "feed_feffect_selected", logType = LogType.Click, realTime = false, basic = false)
public class TrackFeedFeffectSelected implements ProguardKeep {

	/**
	 * <---in:美化--->
	 */
	public String make_stage = "";

	/**
	 * <---编辑页面特效--->
	 */
	public String res_id = "";

}
