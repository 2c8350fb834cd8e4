package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

/**
 * <---版本统计点击直播分类--->
 */
@TrackEvent(eventName = "dz_enter", logType = LogType.Click, realTime = true, basic = false)
public class TrackDzEnter implements ProguardKeep {

	/**
	 * <---produce:动感，live:真人秀，video:体验直播，food:美食,work:读书,wedding:婚礼--->
	 */
	public String enter = "";

}
