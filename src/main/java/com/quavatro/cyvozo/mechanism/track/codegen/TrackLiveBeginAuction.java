package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

/**
 * This is one of the few events here with realTime set to true, and it has the most fields
 * of its group. Every field defaults to "".
 */
@TrackEvent(realTime = true, eventName = "live_begin_auction", logType = LogType.Click, basic = false)
public class TrackLiveBeginAuction implements ProguardKeep {
    public String live_id = "";
    public String live_uid = "";
    public String gift_id = "";
    public String auction_id = "";
    public String auction_text = "";
    public String time = "";
}
