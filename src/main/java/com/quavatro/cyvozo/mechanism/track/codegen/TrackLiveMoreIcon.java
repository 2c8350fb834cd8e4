package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

/**
 * id is a free string with the realTime flag set.
 */
@TrackEvent(eventName = "live_more_icon", logType = LogType.Click, basic = false, realTime = true)
public class TrackLiveMoreIcon implements ProguardKeep {
    public String live_id = "";
    public String live_uid = "";
    public String id = "";
}
