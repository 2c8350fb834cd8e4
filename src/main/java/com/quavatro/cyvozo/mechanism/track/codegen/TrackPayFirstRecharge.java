package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

/**
 * Event "pay_first_recharge" logged as LogType.Click with realTime true; stage is held as
 * a string.
 */
@TrackEvent(eventName = "pay_first_recharge",
        logType = LogType.Click,
        basic = false,
        realTime = true)
// （充值）首冲礼包
public class TrackPayFirstRecharge implements ProguardKeep {
    public String enter = "";
    public String stage = "";
}
