/*
 * Payload for the live_cover_in action event, not real-time; its seven fields, pos and timestamp
 * among them, are Strings that start empty, so numbers are converted before assigning them.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

@TrackEvent(realTime = false, eventName = "live_cover_in", logType = LogType.Action, basic = false)
public class TrackLiveCoverIn implements ProguardKeep {
    public String pos = "";
    public String timestamp = "";
    public String live_id = "";
    public String live_uid = "";
    public String token = "";
    public String card_token = "";
    public String tab_key = "";
}
