/*
 * Declares the Visit event "radio_pic_big", with live_id as its only field; the matching cancel
 * event is logged as a Click instead.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

@TrackEvent(logType = LogType.Visit, realTime = false, eventName = "radio_pic_big", basic = false)
public class TrackRadioPicBig implements ProguardKeep {

    public String live_id = "";
}
