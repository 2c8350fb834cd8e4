/*
 * RealTime Click event live_hug_liver_pay_click sending live_id and live_uid, the same two fields
 * as the other hug liver events.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

@TrackEvent(eventName = "live_hug_liver_pay_click", logType = LogType.Click, basic = false, realTime = true)
public class TrackLiveHugLiverPayClick implements ProguardKeep {
    public String live_id = "";
    public String live_uid = "";
}
