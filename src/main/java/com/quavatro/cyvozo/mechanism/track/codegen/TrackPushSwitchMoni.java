/*
 * Declares the Action event "push_switch_moni", whose single string field, status, stays empty
 * when left unset.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

@TrackEvent(logType = LogType.Action, realTime = false, eventName = "push_switch_moni", basic = false)
public class TrackPushSwitchMoni implements ProguardKeep {

    public String status = "";
}
