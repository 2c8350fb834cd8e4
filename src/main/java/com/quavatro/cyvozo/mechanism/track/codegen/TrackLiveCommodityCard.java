/*
 * Payload for the live_commodity_card visit event; its live_id, live_uid and item_id fields match
 * TrackLiveCommodityClick and start empty.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

@TrackEvent(realTime = false, eventName = "live_commodity_card", logType = LogType.Visit, basic = false)
public class TrackLiveCommodityCard implements ProguardKeep {
    public String live_id = "";
    public String live_uid = "";
    public String item_id = "";
}
