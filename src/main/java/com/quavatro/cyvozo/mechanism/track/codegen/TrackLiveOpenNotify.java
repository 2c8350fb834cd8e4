/*
 * Click event "live_open_notify" whose sole field is the anchor UID, defaulting to an empty
 * string; realTime is false.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

@TrackEvent(logType = LogType.Click ,basic = false ,eventName = "live_open_notify" ,realTime = false)
public class TrackLiveOpenNotify implements ProguardKeep{

    /** 主播ID */
    public String live_uid = "";

}
