/*
 * Reports greet_show as a Visit event, not flagged realTime, carrying the entry name and the
 * displayed text as strings.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

/**
 * 打招呼入口显示
 */
@TrackEvent(logType = LogType.Visit, basic = false, eventName = "greet_show", realTime = false)
public class TrackGreetShow implements ProguardKeep {
    public String enter = "";//入口名
    public String text = "";//文案
}
