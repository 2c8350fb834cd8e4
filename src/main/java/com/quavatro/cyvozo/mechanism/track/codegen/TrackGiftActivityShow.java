/*
 * Declares the event "gift_activity_show" as a Visit log with basic and realTime false and the
 * same two fields as gift_activity_click.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

@TrackEvent(logType = LogType.Visit, basic = false
        , eventName = "gift_activity_show", realTime = false)
public class TrackGiftActivityShow implements ProguardKeep {

    public String live_id = "";
    public String live_uid = "";

}
