/*
 * Declares the Visit event "push_pop" with no payload fields, and with realTime and basic both
 * false.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

@TrackEvent(logType = LogType.Visit, realTime = false, eventName = "push_pop", basic = false)
public class TrackPushPop implements ProguardKeep {
}
