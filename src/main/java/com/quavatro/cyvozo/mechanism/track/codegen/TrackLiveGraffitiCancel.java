package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

/**
 * realTime is true here. The gift_num field is a String, so callers convert counts
 * themselves, and it defaults to "".
 */
@TrackEvent(realTime = true, eventName = "live_graffiti_cancel", logType = LogType.Click, basic = false)
public class TrackLiveGraffitiCancel implements ProguardKeep {
    public String live_id = "";
    public String live_uid = "";
    public String gift_id = "";
    public String gift_num = "";
}
