/*
 * Payload for the live_d_small_click click event, neither real-time nor basic; its five String
 * fields, action and id among them, each start empty.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

@TrackEvent(realTime = false, eventName = "live_d_small_click", logType = LogType.Click, basic = false)
public class TrackLiveDSmallClick implements ProguardKeep {
    public String live_id = "";
    public String live_uid = "";
    public String type = "";
    public String action = "";
    public String id = "";
}
