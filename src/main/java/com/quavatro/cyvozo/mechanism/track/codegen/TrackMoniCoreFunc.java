/*
 * Quality event moni_core_func whose one optional field, debug, is a string rather than a boolean
 * flag, and empty by default.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

@TrackEvent(logType = LogType.Quality, basic = false, eventName = "moni_core_func", realTime = false)
public class TrackMoniCoreFunc implements ProguardKeep {
    public String debug = ""; //非必填 是否debug 环境
}
