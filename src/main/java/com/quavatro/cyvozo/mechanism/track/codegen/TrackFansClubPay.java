package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

/**
 * <---版本统计粉丝团充值购买钻石进入支付--->
 */
@TrackEvent(eventName = "fans_club_pay", logType = LogType.Click, realTime = false, basic = false)
public class TrackFansClubPay implements ProguardKeep {

	/**
	 * <---直播ID--->
	 */
	public String live_id = "";

	/**
	 * <---用户UID--->
	 */
	public String live_uid = "";

}
