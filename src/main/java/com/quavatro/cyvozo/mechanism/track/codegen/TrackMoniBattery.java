/*
 * Quality event moni_battery, with basic and realTime both false and six optional string fields;
 * numeric readings such as level, scale and temperature must be turned into text before they are
 * assigned.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

@TrackEvent(logType = LogType.Quality, basic = false, eventName = "moni_battery", realTime = false)
public class TrackMoniBattery implements ProguardKeep {
    public String level = ""; //非必填
    public String scale = ""; //非必填
    public String status = ""; //非必填
    public String plugged = ""; //非必填
    public String temperature = ""; //非必填
    public String page = "";//非必填
}
