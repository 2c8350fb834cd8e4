/*
 * Visit event live_mai_wait, not realTime, with live_id, live_uid and type strings, matching the
 * quickapply event's fields.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

@TrackEvent(eventName = "live_mai_wait", logType = LogType.Visit, basic = false, realTime = false)
public class TrackLiveMaiWait implements ProguardKeep {
    public String live_id = "";
    public String live_uid = "";
    public String type = "";
}
