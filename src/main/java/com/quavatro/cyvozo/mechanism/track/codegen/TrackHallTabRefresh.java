package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

// This code is automaticly compiled by Annotation Processing Code
@TrackEvent(
        logType = LogType.Action,
        basic = false,
        eventName = "hall_tab_refresh",
        realTime = false
)
public class TrackHallTabRefresh implements ProguardKeep {
    //标记
    public String tab_key = "";
    //加载方式
    public String load_type = "";
}
