/*
 * Non-realtime Visit event live_interactive_area pairing live_id and live_uid with an action
 * string whose values the code leaves open.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

@TrackEvent(eventName = "live_interactive_area", logType = LogType.Visit, basic = false, realTime = false)
public class TrackLiveInteractiveArea implements ProguardKeep {
    public String live_id = "";
    public String live_uid = "";
    public String action = "";
}
