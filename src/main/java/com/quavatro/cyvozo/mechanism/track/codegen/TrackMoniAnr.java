package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

/**
 * Quality event moni_anr; unlike most events here, basic is set to true.
 */
@TrackEvent(logType = LogType.Quality, basic = true, eventName = "moni_anr", realTime = false)
public class TrackMoniAnr implements ProguardKeep {
    public String stack = ""; //非必填 卡顿堆栈信息
}
