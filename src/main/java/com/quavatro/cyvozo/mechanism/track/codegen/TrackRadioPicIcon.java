/*
 * Declares the Click event "radio_pic_icon", whose only field is live_id, an empty string until
 * set.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

@TrackEvent(logType = LogType.Click, realTime = false, eventName = "radio_pic_icon", basic = false)
public class TrackRadioPicIcon implements ProguardKeep {

    public String live_id = "";
}
