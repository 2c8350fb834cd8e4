/*
 * Event "pay_bag" logged as LogType.Visit with basic and realTime false; it declares no fields.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

@TrackEvent(eventName = "pay_bag",
        logType = LogType.Visit,
        basic = false,
        realTime = false)
// （背包）页面展示事件
public class TrackPayBag implements ProguardKeep {
}
