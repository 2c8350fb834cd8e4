/*
 * Declares the event "flash_click" as a Click with basic and realTime false; its url field
 * defaults to an empty string.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

@TrackEvent(logType = LogType.Click, basic = false
        , eventName = "flash_click", realTime = false)
public class TrackFlashClick implements ProguardKeep {

    public String url = "";

}
