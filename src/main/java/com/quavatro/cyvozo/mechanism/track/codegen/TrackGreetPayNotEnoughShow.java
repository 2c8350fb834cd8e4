/*
 * Reports greet_pay_not_enough_show as a realTime Visit event with type, obj_uid and source, all
 * strings defaulting to empty.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

/**
 * 钱包不足
 */
@TrackEvent(logType = LogType.Visit, basic = false, eventName = "greet_pay_not_enough_show", realTime = true)
public class TrackGreetPayNotEnoughShow implements ProguardKeep {
    public String type = "";
    public String obj_uid = "";
    public String source = "";
}
