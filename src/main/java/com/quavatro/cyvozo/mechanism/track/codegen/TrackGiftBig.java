/*
 * Declares the event "gift_big" as a Click with basic and realTime false, carrying live_id,
 * live_uid and gift_id Strings that start empty.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

@TrackEvent(logType = LogType.Click, basic = false
        , eventName = "gift_big", realTime = false)
public class TrackGiftBig implements ProguardKeep {

    public String live_id = "";
    public String live_uid = "";
    public String gift_id = "";

}
