/*
 * Event "pay_activity" logged as LogType.Visit with basic and realTime false; it has no fields
 * beyond its annotation.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

@TrackEvent(eventName = "pay_activity",
        logType = LogType.Visit,
        basic = false,
        realTime = false)
// （充值）等级活动界面
public class TrackPayActivity implements ProguardKeep {
}
