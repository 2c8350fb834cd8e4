package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

/**
 * <---版本统计点击粉丝团规则--->
 */
@TrackEvent(eventName = "fans_rule", logType = LogType.Click, realTime = false, basic = false)
public class TrackFansRule implements ProguardKeep {

	/**
	 * <---直播间内点入：在直播间内直播间内点击“瑶池规则”或进入房间“→”，粉丝团点入：点击“粉丝团规则”--->
	 */
	public String enter = "";

}
