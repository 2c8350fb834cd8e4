/*
 * Event "pay_service" logged as LogType.Click with basic and realTime both false and no fields.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

@TrackEvent(eventName = "pay_service",
        logType = LogType.Click,
        basic = false,
        realTime = false)
// （充值）联系客服
public class TrackPayService implements ProguardKeep {
}
