/*
 * Non-realtime Click event live_mai_quickapply with live_id, live_uid and type, which are the
 * apply event's fields minus res_id.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

@TrackEvent(eventName = "live_mai_quickapply", logType = LogType.Click, basic = false, realTime = false)
public class TrackLiveMaiQuickapply implements ProguardKeep {
    public String live_id = "";
    public String live_uid = "";
    public String type = "";
}
