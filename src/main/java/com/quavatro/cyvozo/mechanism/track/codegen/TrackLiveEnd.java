package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

/**
 * basic is true here. The duration_s and peak fields are Strings, so callers convert numbers
 * before assigning.
 */
@TrackEvent(realTime = false, eventName = "live_end", logType = LogType.Action, basic = true)
public class TrackLiveEnd implements ProguardKeep {
    public String live_id = "";
    public String duration_s = "";
    public String peak = "";
}
