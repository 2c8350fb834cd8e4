package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

/**
 * Visit type counterpart of the hug liver clicks, with realTime still set true.
 */
@TrackEvent(eventName = "live_hug_liver_show", logType = LogType.Visit, basic = false, realTime = true)
public class TrackLiveHugLiverShow implements ProguardKeep {
    public String live_id = "";
    public String live_uid = "";
}
