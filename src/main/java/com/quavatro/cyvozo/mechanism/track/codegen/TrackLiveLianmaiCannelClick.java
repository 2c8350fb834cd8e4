/*
 * RealTime Click event live_lianmai_cannel_click with the same lianmai_live_id and live_id pair as
 * the apply click event.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

@TrackEvent(eventName = "live_lianmai_cannel_click", logType = LogType.Click, basic = false, realTime = true)
public class TrackLiveLianmaiCannelClick implements ProguardKeep {
    public String lianmai_live_id = "";
    public String live_id = "";
}
