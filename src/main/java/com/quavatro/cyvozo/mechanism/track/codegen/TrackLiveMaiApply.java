/*
 * Click event live_mai_apply with live_id, live_uid, type and res_id, the same four fields as the
 * live_mai_effect event, all empty by default.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

@TrackEvent(eventName = "live_mai_apply", logType = LogType.Click, basic = false, realTime = false)
public class TrackLiveMaiApply implements ProguardKeep {
    public String live_id = "";
    public String live_uid = "";
    public String type = "";
    public String res_id = "";
}
