/*
 * Declares the Click event "radio_pic_big_cancel", whose only field, live_id, starts as an empty
 * string.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

@TrackEvent(logType = LogType.Click, realTime = false, eventName = "radio_pic_big_cancel", basic = false)
public class TrackRadioPicBigCancel implements ProguardKeep {

    public String live_id = "";
}
