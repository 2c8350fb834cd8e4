/*
 * Declares the Click event "radio_pic_screen", which carries live_id and pos; pos is a string, so
 * positions must be converted first.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

@TrackEvent(logType = LogType.Click, realTime = false, eventName = "radio_pic_screen", basic = false)
public class TrackRadioPicScreen implements ProguardKeep {

    public String live_id = "";

    public String pos = "";
}
