package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

/**
 * Event "pay_level_selected" has the same fields as pay_confirm but sets realTime to
 * false.
 */
@TrackEvent(eventName = "pay_level_selected",
        logType = LogType.Click,
        basic = false,
        realTime = false)
// （支付）选择档位
public class TrackPayLevelSelected implements ProguardKeep {
    public String level = "";
    public String enter = "";
}
