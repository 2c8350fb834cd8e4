/*
 * Declares the Click event "radio_fm_play", which carries live_id, live_uid and action as strings,
 * each starting empty.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

@TrackEvent(logType = LogType.Click, realTime = false, eventName = "radio_fm_play", basic = false)
public class TrackRadioFmPlay implements ProguardKeep {

    public String live_id = "";

    public String live_uid = "";

    public String action = "";
}
