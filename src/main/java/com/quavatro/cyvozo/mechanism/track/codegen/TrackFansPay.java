package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

/**
 * <---版本统计成为粉丝团充值--->
 */
@TrackEvent(eventName = "fans_pay", logType = LogType.Click, realTime = false, basic = false)
public class TrackFansPay implements ProguardKeep {

	/**
	 * <---enter：购买时，retry：进入支付--->
	 */
	public String enter = "";

}
