package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

/**
 * <---版本统计粉丝团展示--->
 */
@TrackEvent(eventName = "fans_club_show", logType = LogType.Visit, realTime = false, basic = false)
public class TrackFansClubShow implements ProguardKeep {

	/**
	 * <---被展示粉丝团用户的UID（如果是从自己进入，为0）--->
	 */
	public String live_uid = "";

	/**
	 * <---进入方式："obtain"点入"my"从我的d粉丝团列表进入--->
	 */
	public String enter = "";

}
