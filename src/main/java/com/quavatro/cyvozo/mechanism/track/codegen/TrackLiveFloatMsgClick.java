package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

/**
 * realTime is true here, as in TrackLiveFloatMsgShow. The click event adds btn_type on top
 * of the show event's fields.
 */
@TrackEvent(realTime = true, eventName = "live_float_msg_click", logType = LogType.Click, basic = false)
public class TrackLiveFloatMsgClick implements ProguardKeep {
    public String live_id = "";
    public String live_uid = "";
    public String uid = "";
    public String source = "";
    public String btn_type = "";
}
