/*
 * Quality event moni_ram, marked basic and not real-time. The memory figures come as max, min and
 * average triples for total, dalvik, native and other, twelve strings in all. page and is_back
 * follow them, and every field starts as an empty string.
 */
package com.quavatro.cyvozo.monitorcomponent.track;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

/**
 * 内存使用率
 */
@TrackEvent(logType = LogType.Quality,
        basic = true,
        eventName = "moni_ram",
        realTime = false)
public class TrackMoniRam implements ProguardKeep {

    public String max_app_total = "";
    public String min_app_total = "";
    public String avg_app_total = "";
    public String max_app_dalvik = "";
    public String min_app_dalvik = "";
    public String avg_app_dalvik = "";
    public String max_app_native = "";
    public String min_app_native = "";
    public String avg_app_native = "";
    public String max_app_other = "";
    public String min_app_other = "";
    public String avg_app_other = "";
    public String page = "";
    public String is_back = "";
}
