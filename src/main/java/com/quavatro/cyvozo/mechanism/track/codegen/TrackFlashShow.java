/*
 * Declares the event "flash_show" as a Visit log with basic and realTime false and the same single
 * url field as flash_click.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

@TrackEvent(logType = LogType.Visit, basic = false
        , eventName = "flash_show", realTime = false)
public class TrackFlashShow implements ProguardKeep {

    public String url = "";

}
