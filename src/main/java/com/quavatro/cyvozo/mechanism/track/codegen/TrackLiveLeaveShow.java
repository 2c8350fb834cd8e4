/*
 * Visit event live_leave_show, the show side of the leave click, carrying the same live_id and
 * live_uid strings.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

@TrackEvent(eventName = "live_leave_show", logType = LogType.Visit, basic = false, realTime = false)
public class TrackLiveLeaveShow implements ProguardKeep {
    public String live_id = "";
    public String live_uid = "";
}
