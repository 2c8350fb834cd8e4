/*
 * Declares the Click event "radio_headset", whose one string field, headset_switch, stays empty
 * unless it is assigned.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

@TrackEvent(logType = LogType.Click, realTime = false, eventName = "radio_headset", basic = false)
public class TrackRadioHeadset implements ProguardKeep {

    public String headset_switch = "";
}
