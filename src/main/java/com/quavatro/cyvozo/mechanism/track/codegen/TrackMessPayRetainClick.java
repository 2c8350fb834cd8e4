package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

/**
 * Click event mess_pay_retain_click; unlike most events here, realTime is set to true.
 */
@TrackEvent(logType = LogType.Click, basic = false, eventName = "mess_pay_retain_click", realTime = true)
public class TrackMessPayRetainClick implements ProguardKeep {
}
