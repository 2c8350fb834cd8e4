/*
 * Event "pay_show" logged as LogType.Visit with basic and realTime both false.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

@TrackEvent(eventName = "pay_show",
        logType = LogType.Visit,
        basic = false,
        realTime = false)
// （支付）展示充值页面
public class TrackPayShow implements ProguardKeep {
    public String live_uid = "";
    public String live_id = "";
    /**
     * type and enter, like the two live fields, are strings that default to empty.
     */
    public String type = "";
    public String enter = "";
}
