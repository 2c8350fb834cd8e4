package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

/**
 * Visit event mess_tool_show with no fields and realTime set to true.
 */
@TrackEvent(logType = LogType.Visit, basic = false, eventName = "mess_tool_show", realTime = true)
public class TrackMessToolShow implements ProguardKeep {
}
