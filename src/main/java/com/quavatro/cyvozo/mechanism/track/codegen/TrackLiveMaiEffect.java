/*
 * Click event live_mai_effect sharing its live_id, live_uid, type and res_id fields with
 * live_mai_apply; only the eventName key tells them apart.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

@TrackEvent(eventName = "live_mai_effect", logType = LogType.Click, basic = false, realTime = false)
public class TrackLiveMaiEffect implements ProguardKeep {
    public String live_id = "";
    public String live_uid = "";
    public String type = "";
    public String res_id = "";
}
