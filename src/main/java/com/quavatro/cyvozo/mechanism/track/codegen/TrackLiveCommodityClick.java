/*
 * Payload for the live_commodity_click event, logged as a click; its fields match the visit-type
 * TrackLiveCommodityCard and start empty.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

@TrackEvent(realTime = false, eventName = "live_commodity_click", logType = LogType.Click, basic = false)
public class TrackLiveCommodityClick implements ProguardKeep {
    public String live_id = "";
    public String live_uid = "";
    public String item_id = "";
}
