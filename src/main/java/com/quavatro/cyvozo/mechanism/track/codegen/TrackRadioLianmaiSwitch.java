/*
 * Declares the Click event "radio_lianmai_switch", which carries live_id and link_switch as
 * strings, both empty by default.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

@TrackEvent(logType = LogType.Click, realTime = false, eventName = "radio_lianmai_switch", basic = false)
public class TrackRadioLianmaiSwitch implements ProguardKeep {

    public String live_id = "";

    public String link_switch = "";
}
