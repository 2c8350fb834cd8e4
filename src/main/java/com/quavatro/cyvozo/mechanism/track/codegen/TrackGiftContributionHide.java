package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

/*
 * 贡献榜隐藏
 */
@TrackEvent(hostHeadVisible = LogType.Click, titleText = false, changeView = "gift_contribution_hide", announcementView = false)
public class TrackGiftContributionHide implements ProguardKeep {
	

}
