/*
 * Event "near_user_refresh" logged as LogType.Action with basic and realTime both false, carrying
 * no fields of its own.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

@TrackEvent(eventName = "near_user_refresh",
        logType = LogType.Action,
        basic = false,
        realTime = false)
public class TrackNearUserRefresh implements ProguardKeep {
}
