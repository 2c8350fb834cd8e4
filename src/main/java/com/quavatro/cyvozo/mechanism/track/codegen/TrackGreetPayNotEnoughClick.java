/*
 * Records greet_pay_not_enough_click in realTime with type and source strings; the matching show
 * event adds obj_uid.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

/**
 * 点击充值
 */
@TrackEvent(logType = LogType.Click, basic = false, eventName = "greet_pay_not_enough_click", realTime = true)
public class TrackGreetPayNotEnoughClick implements ProguardKeep {
    public String type = "";
    public String source = "";
}
