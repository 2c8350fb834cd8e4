package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

/**
 * Event "pay_confirm" logged as LogType.Click with realTime true; level and enter default
 * to empty.
 */
@TrackEvent(eventName = "pay_confirm",
        logType = LogType.Click,
        basic = false,
        realTime = true)
// （支付）确认支付
public class TrackPayConfirm implements ProguardKeep {
    public String level = "";
    public String enter = "";
}
