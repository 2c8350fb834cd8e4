/*
 * RealTime Click event live_lianmai_apply_click holding two room ids, lianmai_live_id and live_id,
 * and no uid field at all.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

@TrackEvent(eventName = "live_lianmai_apply_click", logType = LogType.Click, basic = false, realTime = true)
public class TrackLiveLianmaiApplyClick implements ProguardKeep {
    public String lianmai_live_id = "";
    public String live_id = "";
}
