package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

/**
 * Event "pay_retain_pop_click" logged as LogType.Click with realTime true; btn defaults to
 * empty.
 */
@TrackEvent(eventName = "pay_retain_pop_click",
        logType = LogType.Click,
        basic = false,
        realTime = true)
// 充值挽留弹窗点击
public class TrackPayRetainPopClick implements ProguardKeep {
    public String btn = "";
}
