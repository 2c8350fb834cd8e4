/*
 * Event "pay_more" logged as LogType.Click with basic and realTime both false.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

@TrackEvent(eventName = "pay_more",
        logType = LogType.Click,
        basic = false,
        realTime = false)
// （支付）更多
public class TrackPayMore implements ProguardKeep {
    public String live_id = "";
    public String live_uid = "";
    /**
     * url is kept beside live_id and live_uid, and all three start as empty strings.
     */
    public String url = "";
}
