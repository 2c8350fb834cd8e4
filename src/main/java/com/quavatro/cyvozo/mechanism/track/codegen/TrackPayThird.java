/*
 * Event "pay_third" logged as LogType.Visit with basic and realTime both false.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

@TrackEvent(eventName = "pay_third",
        logType = LogType.Visit,
        basic = false,
        realTime = false)
// （充值）第三方充值页面展示
public class TrackPayThird implements ProguardKeep {
    /**
     * platform is the only field, held as a string that defaults to empty.
     */
    public String platform = "";
}
