/*
 * Declares the Click event "radio_mixer_change", which carries live_id and an id string, both
 * empty unless set.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

@TrackEvent(logType = LogType.Click, realTime = false, eventName = "radio_mixer_change", basic = false)
public class TrackRadioMixerChange implements ProguardKeep {

    public String live_id = "";

    public String id = "";
}
