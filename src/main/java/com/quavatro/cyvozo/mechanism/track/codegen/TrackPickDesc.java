/*
 * Event "pick_desc" logged as LogType.Click with basic and realTime both false and no fields.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

@TrackEvent(eventName = "pick_desc",
        logType = LogType.Click,
        basic = false,
        realTime = false)
/**
 * 区服选取页，默认进入连接网调
 */
public class TrackPickDesc implements ProguardKeep {
}
