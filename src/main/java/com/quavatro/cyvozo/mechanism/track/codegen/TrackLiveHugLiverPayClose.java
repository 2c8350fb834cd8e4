/*
 * RealTime Click event live_hug_liver_pay_close, a twin of the pay click event that differs only
 * in its eventName key.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

@TrackEvent(eventName = "live_hug_liver_pay_close", logType = LogType.Click, basic = false, realTime = true)
public class TrackLiveHugLiverPayClose implements ProguardKeep {
    public String live_id = "";
    public String live_uid = "";
}
