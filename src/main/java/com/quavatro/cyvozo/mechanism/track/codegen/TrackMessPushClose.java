/*
 * Click event mess_push_close with no fields; it shares the Click log type with mess_push_open.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

@TrackEvent(logType = LogType.Click, basic = false, eventName = "mess_push_close", realTime = false)
public class TrackMessPushClose implements ProguardKeep {
}
