package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

/**
 * Quality event moni_ram with basic set to true. Each of the four memory areas, total, dalvik,
 * native and other, gets a max, a min and an average field, and all twelve are sent as strings.
 */
@TrackEvent(logType = LogType.Quality, basic = true, eventName = "moni_ram", realTime = false)
public class TrackMoniRam implements ProguardKeep {
    public String max_app_total = ""; //非必填
    public String min_app_total = ""; //非必填
    public String avg_app_total = ""; //非必填
    public String max_app_dalvik = ""; //非必填
    public String min_app_dalvik = ""; //非必填
    public String avg_app_dalvik = ""; //非必填
    public String max_app_native = ""; //非必填
    public String min_app_native = ""; //非必填
    public String avg_app_native = ""; //非必填
    public String max_app_other = ""; //非必填
    public String min_app_other = ""; //非必填
    public String avg_app_other = ""; //非必填
    public String page = "";//非必填
    public String is_back = "";//非必填
}
