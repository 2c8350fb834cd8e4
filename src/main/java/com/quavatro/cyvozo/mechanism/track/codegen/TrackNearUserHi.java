/*
 * Click event near_user_hi with one optional uid string; near_user_hi_send repeats uid and adds
 * from.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

@TrackEvent(logType = LogType.Click, basic = false, eventName = "near_user_hi", realTime = false)
public class TrackNearUserHi implements ProguardKeep {
    public String uid = ""; //非必填  ta的uid
}
