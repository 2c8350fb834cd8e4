/*
 * Action payload for closelive_promote_show holding the live id and the promoted room type, both
 * integers stored as strings that start empty.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

@TrackEvent(logType = LogType.Action, basic = false, eventName = "closelive_promote_show", realTime = false)
public class TrackCloselivePromoteShow implements ProguardKeep {
	
// 直播间ID int
	public String live_id = "";
	
// 推荐直播间类型 int
	public String promoted_type = "";
	
}
