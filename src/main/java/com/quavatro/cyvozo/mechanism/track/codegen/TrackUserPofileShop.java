/*
 * Declares the tracking event "user_pofile_shop", logged as LogType.Visit with basic and realTime
 * both false.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

@TrackEvent(
        logType = LogType.Visit,
        basic = false,
        eventName = "user_pofile_shop",
        realTime = false
)
public class TrackUserPofileShop implements ProguardKeep {
    /**
     * Starts as the empty string rather than null.
     */
    public String obj_uid = "";
    
}
