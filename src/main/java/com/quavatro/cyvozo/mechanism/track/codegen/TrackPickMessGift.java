/*
 * Declares "pick_mess_gift" as a Click event with no payload fields, and with realTime and basic
 * both false.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

@TrackEvent(logType = LogType.Click, realTime = false, eventName = "pick_mess_gift", basic = false)
public class TrackPickMessGift implements ProguardKeep {
}
