package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

// This code is automaticly compiled by Annotation Processing Code
@TrackEvent(
        logType = LogType.Click,
        basic = false,
        eventName = "honey_renew",
        realTime = false
)
public class TrackHoneyRenew implements ProguardKeep {

    //直播id
    public String live_id = "";

    //续费
    public String renew = "";

}
