package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

/**
 * <---版本统计粉丝团页面各子页面展示--->
 */
@TrackEvent(eventName = "fans_club_sub_show", logType = LogType.Visit, realTime = false, basic = false)
public class TrackFansClubSubShow implements ProguardKeep {

	/**
	 * <---被展示粉丝团用户的UID--->
	 */
	public String live_uid = "";

	/**
	 * <---fans_members:粉丝团成员，expense:我的消费，rank：粉丝团排名--->
	 */
	public String sub_tab = "";

}
