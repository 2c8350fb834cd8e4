/*
 * Quality event moni_battery, not basic and not real-time. Each battery reading and the page are
 * string fields that start empty, so numeric readings must be turned into text before they are
 * set.
 */
package com.quavatro.cyvozo.monitorcomponent.track;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

/**
 * 电量使用
 */
@TrackEvent(logType = LogType.Quality,
        basic = false,
        eventName = "moni_battery",
        realTime = false)
public class TrackMoniBattery implements ProguardKeep {

    public String level = "";
    public String scale = "";
    public String status = "";
    public String plugged = "";
    public String temperature = "";
    public String page = "";
    public String health = "";
}
