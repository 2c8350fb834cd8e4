/*
 * Declares the Click event "radio_lianmai_refuse", which carries live_id and lianmai_uid, the same
 * fields as radio_lianmai_accept.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

@TrackEvent(logType = LogType.Click, realTime = false, eventName = "radio_lianmai_refuse", basic = false)
public class TrackRadioLianmaiRefuse implements ProguardKeep {

    public String live_id = "";

    public String lianmai_uid = "";
}
