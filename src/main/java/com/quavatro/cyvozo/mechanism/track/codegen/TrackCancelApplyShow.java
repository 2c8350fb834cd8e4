/*
 * Real-time visit payload for cancel_apply_show carrying the applied-to user's integer id as a
 * string, empty until set.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

@TrackEvent(logType = LogType.Visit, basic = false, eventName = "cancel_apply_show", realTime = true)
public class TrackCancelApplyShow implements ProguardKeep {
	
// 被申请人ID INT
	public String apply_uid = "";
	
}
