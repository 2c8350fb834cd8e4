/*
 * Click event mess_last_login with no fields, so only the annotation's event name and log type
 * identify it.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

@TrackEvent(logType = LogType.Click, basic = false, eventName = "mess_last_login", realTime = false)
public class TrackMessLastLogin implements ProguardKeep {
}
