/*
 * Plain data holder for the feed_animation_face Click event, neither real-time nor basic, carrying
 * the stage, a tab key and the chosen item's res_id and res_value.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

/**
 * <---版本统计点击特效【首页、发布】--->
 */
@TrackEvent(eventName = "feed_animation_face", logType = LogType.Click, realTime = false, basic = false)
public class TrackFeedAnimationFace implements ProguardKeep {

	/**
	 * <---in:美化--->
	 */
	public String make_stage = "";

	/**
	 * Tab key string, left empty until a caller sets it.
	 */
	public String tab_key = "";

	/**
	 * <---item的res_id--->
	 */
	public String res_id = "";

	/**
	 * <---item的res_value--->
	 */
	public String res_value = "";

}
