/*
 * Payload for the live_gift_contribution visit event, neither real-time nor basic, carrying one
 * obj_id field that starts empty.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

@TrackEvent(realTime = false, eventName = "live_gift_contribution", logType = LogType.Visit, basic = false)
public class TrackLiveGiftContribution implements ProguardKeep {
    public String obj_id = "";
}
