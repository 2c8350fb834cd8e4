/*
 * Click event near_live_gender whose gender field holds one of the codes noted beside it, stored
 * as a string such as "0" or "1".
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

@TrackEvent(logType = LogType.Click, basic = false, eventName = "near_live_gender", realTime = false)
public class TrackNearLiveGender implements ProguardKeep {
    public String gender = "";//非必填    0:不限 1：ta
}
