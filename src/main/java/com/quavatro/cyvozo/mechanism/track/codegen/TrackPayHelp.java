/*
 * Event "pay_help" logged as LogType.Click with basic and realTime both false.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

@TrackEvent(eventName = "pay_help",
        logType = LogType.Click,
        basic = false,
        realTime = false)
// （充值）在线客服
public class TrackPayHelp implements ProguardKeep{
    /**
     * enter defaults to an empty string until a caller sets it.
     */
    public String enter = "";
}
