package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

/**
 * realTime is true here. The fields match TrackLiveFloatMsgClick except that this event
 * has no btn_type.
 */
@TrackEvent(realTime = true, eventName = "live_float_msg_show", logType = LogType.Visit, basic = false)
public class TrackLiveFloatMsgShow implements ProguardKeep {
    public String live_id = "";
    public String live_uid = "";
    public String uid = "";
    public String source = "";
}
