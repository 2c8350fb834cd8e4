/*
 * Declares the live_float_close click event with no fields, so only the annotation's name and
 * flags describe it.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

@TrackEvent(realTime = false, eventName = "live_float_close", logType = LogType.Click, basic = false)
public class TrackLiveFloatClose implements ProguardKeep {
}
