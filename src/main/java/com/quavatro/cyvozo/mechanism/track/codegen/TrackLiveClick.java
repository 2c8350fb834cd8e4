package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

/**
 * <---点击进入直播间--->
 */
@TrackEvent(eventName = "live_click", logType = LogType.Click, realTime = false, basic = false)
public class TrackLiveClick implements ProguardKeep {

	public String live_id = "";

	public String live_uid = "";

	/** <---入口（tab key、"pk"…）---> */
	public String enter = "";

	public String pos = "";

	public String online_users = "";

	public String distance = "";

	public String live_type = "";

	public String action = "";

	public String token = "";

	public String extra = "";

}
