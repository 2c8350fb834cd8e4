/*
 * Payload for the action_gesture event, flagged real-time in its annotation; all four values are
 * strings that default to empty rather than null.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

@TrackEvent(logType = LogType.Action, basic = false, eventName = "action_gesture", realTime = true)
public class TrackActionGesture implements ProguardKeep {
	
	public String start = "";
	
	public String down = "";
	
	public String up = "";
	
	public String duration = "";
	
}
