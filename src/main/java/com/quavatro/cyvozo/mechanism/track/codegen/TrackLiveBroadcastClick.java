/*
 * Payload for the live_broadcast_click event, logged as a click and not real-time; it has the same
 * seven String fields as the live_broadcast_show visit event, and each starts empty.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

@TrackEvent(realTime = false, eventName = "live_broadcast_click", logType = LogType.Click, basic = false)
public class TrackLiveBroadcastClick implements ProguardKeep {
    public String live_id = "";
    public String live_uid = "";
    public String broadcast_type = "";
    public String broadcast_source = "";
    public String template_id = "";
    public String target_live_id = "";
    public String target_url = "";
}
