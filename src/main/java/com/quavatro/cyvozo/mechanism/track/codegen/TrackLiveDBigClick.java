/*
 * Payload for the live_d_big_click event, which is not real-time, unlike TrackLiveDBigShow;
 * live_id, live_uid and type start as empty strings.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

@TrackEvent(realTime = false, eventName = "live_d_big_click", logType = LogType.Click, basic = false)
public class TrackLiveDBigClick implements ProguardKeep {
    public String live_id = "";
    public String live_uid = "";
    public String type = "";
}
