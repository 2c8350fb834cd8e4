package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

/**
 * Quality event moni_buff with basic set to true; page and intervals are optional strings.
 */
@TrackEvent(logType = LogType.Quality, basic = true, eventName = "moni_buff", realTime = false)
public class TrackMoniBuff implements ProguardKeep {
    public String page = "";//非必填
    public String intervals = "";//非必填
}
