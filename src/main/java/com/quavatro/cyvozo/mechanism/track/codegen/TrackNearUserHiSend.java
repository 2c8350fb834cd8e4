/*
 * Action event near_user_hi_send with optional uid and from strings; it is logged under Action,
 * while near_user_hi uses Click.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

@TrackEvent(logType = LogType.Action, basic = false, eventName = "near_user_hi_send", realTime = false)
public class TrackNearUserHiSend implements ProguardKeep {
    public String uid = ""; //非必填  ta的uid
    public String from = ""; //非必填   来源docode
}
