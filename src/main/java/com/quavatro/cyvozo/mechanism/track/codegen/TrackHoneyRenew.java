package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

// This code is automaticly compiled by Annotation Processing Code
@TrackEvent(
        hostHeadVisible = LogType.Click,
        titleText = false,
        changeView = "honey_renew",
        announcementView = false
)
public class TrackHoneyRenew implements ProguardKeep {

    //直播id
    public String live_id = "";

    //续费
    public String renew = "";

}
