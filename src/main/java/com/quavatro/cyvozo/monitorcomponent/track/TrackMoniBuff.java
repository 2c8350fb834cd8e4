/*
 * Quality event moni_buff, marked basic and not real-time. It carries a page name and an intervals
 * string, both empty until set.
 */
package com.quavatro.cyvozo.monitorcomponent.track;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

/**
 * 页面卡顿
 */
@TrackEvent(logType = LogType.Quality,
        basic = true,
        eventName = "moni_buff",
        realTime = false)
public class TrackMoniBuff implements ProguardKeep {

    public String page = "";
    public String intervals = "";
}
