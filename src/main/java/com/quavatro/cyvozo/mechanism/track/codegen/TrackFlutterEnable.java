/*
 * Declares the event "flutter_enable" as an Action with basic and realTime false, carrying a page
 * and two flutter_ fields as Strings.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

@TrackEvent(logType = LogType.Action, basic = false
        , eventName = "flutter_enable", realTime = false)
public class TrackFlutterEnable implements ProguardKeep {

    public String page = "";
    /**
     * Both values are Strings that start empty, so any state must be written as text by the
     * caller.
     */
    public String flutter_switch = "";
    public String flutter_enable = "";

}
