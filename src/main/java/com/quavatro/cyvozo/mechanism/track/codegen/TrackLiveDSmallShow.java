/*
 * Payload for the live_d_small_show visit event; it shares live_id, live_uid, type and id with the
 * click event but records pos where the click event records action.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

@TrackEvent(realTime = false, eventName = "live_d_small_show", logType = LogType.Visit, basic = false)
public class TrackLiveDSmallShow implements ProguardKeep {
    public String live_id = "";
    public String live_uid = "";
    public String type = "";
    public String pos = "";
    public String id = "";
}
