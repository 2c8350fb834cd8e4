/*
 * Holds the greet_limit Action event with a single type string, empty until the caller sets it.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

/**
 * 打招呼权限限制
 */
@TrackEvent(logType = LogType.Action, basic = false, eventName = "greet_limit", realTime = false)
public class TrackGreetLimit implements ProguardKeep {
    public String type = "";
}
