/*
 * Visit event chat_push with no fields; the annotation alone names and classifies it.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

@TrackEvent(logType = LogType.Visit, basic = false, eventName = "chat_push", realTime = false)
public class TrackChatPush implements ProguardKeep {
	
	
}
