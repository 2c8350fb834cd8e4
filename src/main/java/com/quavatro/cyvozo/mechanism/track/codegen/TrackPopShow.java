/*
 * Declares the Visit event "pop_show" with no payload fields, and with realTime and basic both
 * false.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

@TrackEvent(logType = LogType.Visit, realTime = false, eventName = "pop_show", basic = false)
public class TrackPopShow implements ProguardKeep {
}
