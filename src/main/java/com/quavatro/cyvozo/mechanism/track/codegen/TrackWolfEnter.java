/*
 * Declares wolf_enter as a non-real-time Click event with no fields of its own.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

@TrackEvent(logType = LogType.Click, basic = false, eventName = "wolf_enter", realTime = false)
public class TrackWolfEnter implements ProguardKeep {
    // 狼人杀入口点击
}
