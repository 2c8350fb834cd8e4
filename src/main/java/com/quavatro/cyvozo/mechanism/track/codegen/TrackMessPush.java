/*
 * Visit event mess_push with no fields; unlike mess_push_open and mess_push_close, it uses the
 * Visit log type.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

@TrackEvent(logType = LogType.Visit, basic = false, eventName = "mess_push", realTime = false)
public class TrackMessPush implements ProguardKeep {
}
