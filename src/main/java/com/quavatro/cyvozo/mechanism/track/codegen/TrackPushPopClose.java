/*
 * Declares the Click event "push_pop_close" with no payload fields, and with realTime and basic
 * both false.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

@TrackEvent(logType = LogType.Click, realTime = false, eventName = "push_pop_close", basic = false)
public class TrackPushPopClose implements ProguardKeep {
}
