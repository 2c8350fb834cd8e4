/*
 * Event "pay_banner" logged as LogType.Visit with basic and realTime both false and no fields.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

@TrackEvent(eventName = "pay_banner",
        logType = LogType.Visit,
        basic = false,
        realTime = false)
// （充值）banner展示事件
public class TrackPayBanner implements ProguardKeep {
}
