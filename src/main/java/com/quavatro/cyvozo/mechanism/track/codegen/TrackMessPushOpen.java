/*
 * Click event mess_push_open with no fields; only its eventName string separates it from
 * mess_push_close.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

@TrackEvent(logType = LogType.Click, basic = false, eventName = "mess_push_open", realTime = false)
public class TrackMessPushOpen implements ProguardKeep {
}
