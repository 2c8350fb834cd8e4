/*
 * Records the gift_contribution_list click with one type string; type is plain text, not an enum,
 * so any value is accepted.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

/*
 * 贡献榜列表点击
 */
@TrackEvent(logType = LogType.Click, basic = false, eventName = "gift_contribution_list", realTime = false)
public class TrackGiftContributionList implements ProguardKeep {
	public String type = "";

}
