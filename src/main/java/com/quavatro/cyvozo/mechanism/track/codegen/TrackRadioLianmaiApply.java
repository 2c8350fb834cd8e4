/*
 * Declares the Click event "radio_lianmai_apply", which carries live_id and live_uid rather than
 * the lianmai_uid used by accept.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

@TrackEvent(logType = LogType.Click, realTime = false, eventName = "radio_lianmai_apply", basic = false)
public class TrackRadioLianmaiApply implements ProguardKeep {

    public String live_id = "";

    public String live_uid = "";
}
