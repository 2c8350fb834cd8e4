package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

/**
 * Event "pay_retain_pop_show" logged as LogType.Visit with realTime true and no fields.
 */
@TrackEvent(eventName = "pay_retain_pop_show",
        logType = LogType.Visit,
        basic = false,
        realTime = true)
// 充值挽留弹窗展示
public class TrackPayRetainPopShow implements ProguardKeep {
}
