/*
 * Records the gift_contribution click with one enter string, empty until set; the event is not
 * flagged realTime.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

/*
 * 贡献榜入口点击
 */
@TrackEvent(logType = LogType.Click, basic = false, eventName = "gift_contribution", realTime = false)
public class TrackGiftContribution implements ProguardKeep {
	public String enter = "";

}
