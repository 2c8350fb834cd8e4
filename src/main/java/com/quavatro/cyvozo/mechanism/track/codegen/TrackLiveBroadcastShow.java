/*
 * Payload for the live_broadcast_show event, logged as a visit and not real-time; its seven String
 * fields match TrackLiveBroadcastClick one for one, and each starts empty.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

@TrackEvent(realTime = false, eventName = "live_broadcast_show", logType = LogType.Visit, basic = false)
public class TrackLiveBroadcastShow implements ProguardKeep {
    public String live_id = "";
    public String live_uid = "";
    public String broadcast_type = "";
    public String broadcast_source = "";
    public String template_id = "";
    public String target_live_id = "";
    public String target_url = "";
}
