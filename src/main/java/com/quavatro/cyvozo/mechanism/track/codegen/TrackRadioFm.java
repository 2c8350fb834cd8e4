/*
 * Declares the Visit event "radio_fm" with five string fields. tag_pos and room_pos are strings
 * too, so positions must be converted to text before assignment.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

@TrackEvent(logType = LogType.Visit, realTime = false, eventName = "radio_fm", basic = false)
public class TrackRadioFm implements ProguardKeep {

    public String live_id = "";

    public String live_uid = "";

    public String tag_id = "";

    public String tag_pos = "";

    public String room_pos = "";
}
