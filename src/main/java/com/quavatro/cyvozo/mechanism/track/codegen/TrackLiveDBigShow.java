package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

/**
 * realTime is true here, unlike the matching click event. All four fields default to "".
 */
@TrackEvent(realTime = true, eventName = "live_d_big_show", logType = LogType.Visit, basic = false)
public class TrackLiveDBigShow implements ProguardKeep {
    public String live_id = "";
    public String live_uid = "";
    public String live_type = "";
    public String id = "";
}
