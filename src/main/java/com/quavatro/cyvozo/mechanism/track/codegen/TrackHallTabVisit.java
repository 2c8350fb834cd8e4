package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

// This code is automaticly compiled by Annotation Processing Code
@TrackEvent(
        logType = LogType.Visit,
        basic = false,
        eventName = "hall_tab_visit",
        realTime = false
)
public class TrackHallTabVisit implements ProguardKeep {
    //标记
    public String tab_key = "";
    //城市
    public String city = "";
    //性别
    public String gender = "";
}
