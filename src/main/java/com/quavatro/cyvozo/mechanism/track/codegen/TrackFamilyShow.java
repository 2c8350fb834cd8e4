package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

/**
 * <---版本统计家族页面展示--->
 */
@TrackEvent(eventName = "family_show", logType = LogType.Visit, realTime = false, basic = false)
public class TrackFamilyShow implements ProguardKeep {

	/**
	 * <---家族ID--->
	 */
	public String family_id = "";

	/**
	 * <---进入家族页面方式:"enter"消息结构体进入,"f_entry":家族聊天入口,"shortcut":特权入口自动进入,"direct":直接进入(后台回来)--->
	 */
	public String enter = "";

}
