package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

/**
 * <---版本统计成为粉丝点击--->
 */
@TrackEvent(eventName = "fans_club_buy", logType = LogType.Click, realTime = false, basic = false)
public class TrackFansClubBuy implements ProguardKeep {

	/**
	 * <---被申请的主播UID--->
	 */
	public String live_uid = "";

	/**
	 * <---申请粉丝团的入口：obtain:无粉丝团时,有粉丝团时,family_": 家族入口,lower: 等级不足--->
	 */
	public String enter = "";

}
