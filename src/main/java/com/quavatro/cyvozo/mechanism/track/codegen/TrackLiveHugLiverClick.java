package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

/**
 * realTime is true here, unlike the plain click events in this package without it.
 */
@TrackEvent(eventName = "live_hug_liver_click", logType = LogType.Click, basic = false, realTime = true)
public class TrackLiveHugLiverClick implements ProguardKeep {
    public String live_id = "";
    public String live_uid = "";
}
