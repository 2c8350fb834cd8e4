/*
 * Declares the event "gift_activity_click" as a Click with basic and realTime false, carrying
 * live_id and live_uid Strings that start empty.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

@TrackEvent(logType = LogType.Click, basic = false
        , eventName = "gift_activity_click", realTime = false)
public class TrackGiftActivityClick implements ProguardKeep {

    public String live_id = "";
    public String live_uid = "";

}
