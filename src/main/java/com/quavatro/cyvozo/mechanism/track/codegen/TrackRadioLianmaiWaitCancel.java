/*
 * Declares the Click event "radio_lianmai_wait_cancel" with no payload fields, unlike the other
 * lianmai events, which all carry live_id.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

@TrackEvent(logType = LogType.Click, realTime = false, eventName = "radio_lianmai_wait_cancel", basic = false)
public class TrackRadioLianmaiWaitCancel implements ProguardKeep {
}
