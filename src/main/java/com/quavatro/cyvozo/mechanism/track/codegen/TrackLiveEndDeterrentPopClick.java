package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

/**
 * realTime is true here. The button_type field defaults to "" when no button is recorded.
 */
@TrackEvent(realTime = true, eventName = "live_end_deterrent_pop_click", logType = LogType.Click, basic = false)
public class TrackLiveEndDeterrentPopClick implements ProguardKeep {
    public String live_id = "";
    public String live_uid = "";
    public String button_type = "";
}
