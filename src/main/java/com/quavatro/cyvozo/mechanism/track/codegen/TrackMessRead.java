/*
 * Click event mess_read with no fields, with basic and realTime both false in its annotation.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

@TrackEvent(logType = LogType.Click, basic = false, eventName = "mess_read", realTime = false)
public class TrackMessRead implements ProguardKeep {
}
