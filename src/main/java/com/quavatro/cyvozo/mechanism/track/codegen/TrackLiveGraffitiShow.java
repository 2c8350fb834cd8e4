/*
 * RealTime Click event live_graffiti_show carrying gift_id, live_id and live_uid, each an empty
 * string until the caller sets it.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

@TrackEvent(eventName = "live_graffiti_show", logType = LogType.Click, basic = false, realTime = true)
public class TrackLiveGraffitiShow implements ProguardKeep {
    public String gift_id = "";
    public String live_id = "";
    public String live_uid = "";
}
