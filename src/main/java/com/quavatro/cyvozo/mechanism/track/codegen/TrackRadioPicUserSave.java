/*
 * Declares the Click event "radio_pic_user_save", which carries live_id and live_uid; it is a
 * Click, unlike its two Visit siblings.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

@TrackEvent(logType = LogType.Click, realTime = false, eventName = "radio_pic_user_save", basic = false)
public class TrackRadioPicUserSave implements ProguardKeep {

    public String live_id = "";

    public String live_uid = "";
}
