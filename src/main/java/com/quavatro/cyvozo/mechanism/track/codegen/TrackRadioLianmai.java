/*
 * Declares the Click event "radio_lianmai", which carries live_id, live_uid, role and pos; pos is
 * a string, so numeric positions need converting.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

@TrackEvent(logType = LogType.Click, realTime = false, eventName = "radio_lianmai", basic = false)
public class TrackRadioLianmai implements ProguardKeep {

    public String live_id = "";

    public String live_uid = "";

    public String role = "";

    public String pos = "";
}
