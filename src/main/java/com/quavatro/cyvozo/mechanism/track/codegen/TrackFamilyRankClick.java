package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

/**
 * <---版本统计家族总排行/贡献点击--->
 */
@TrackEvent(eventName = "family_rank_click", logType = LogType.Click, realTime = true, basic = false)
public class TrackFamilyRankClick implements ProguardKeep {

	/**
	 * <---家族ID--->
	 */
	public String family_id = "";

	/**
	 * <---"owner":设置并进入设置页,"member":弹卡片--->
	 */
	public String u_type = "";

}
