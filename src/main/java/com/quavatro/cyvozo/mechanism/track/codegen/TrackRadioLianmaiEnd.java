/*
 * Declares the Click event "radio_lianmai_end", which carries live_id, lianmai_uid and role; role
 * also appears in radio_lianmai.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

@TrackEvent(logType = LogType.Click, realTime = false, eventName = "radio_lianmai_end", basic = false)
public class TrackRadioLianmaiEnd implements ProguardKeep {

    public String live_id = "";

    public String lianmai_uid = "";

    public String role = "";
}
