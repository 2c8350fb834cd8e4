/*
 * Declares the Visit event "radio_pic_user_big", which carries live_id and live_uid as strings,
 * both starting out empty.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

@TrackEvent(logType = LogType.Visit, realTime = false, eventName = "radio_pic_user_big", basic = false)
public class TrackRadioPicUserBig implements ProguardKeep {

    public String live_id = "";

    public String live_uid = "";
}
