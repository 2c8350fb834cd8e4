package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

/*
 * 贡献榜隐藏
 */
@TrackEvent(logType = LogType.Click, basic = false, eventName = "gift_contribution_hide", realTime = false)
public class TrackGiftContributionHide implements ProguardKeep {
	

}
