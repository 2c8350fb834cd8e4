package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

/**
 * <---版本统计粉丝团陪伴购买--->
 */
@TrackEvent(eventName = "fans_club_accompany", logType = LogType.Click, realTime = false, basic = false)
public class TrackFansClubAccompany implements ProguardKeep {

	/**
	 * <---直播ID--->
	 */
	public String live_id = "";

	/**
	 * <---主播UID--->
	 */
	public String live_uid = "";

}
