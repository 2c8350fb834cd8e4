/*
 * Payload for the live_chat_impression_show visit event, neither real-time nor basic; it carries
 * live_id and live_uid, and both start empty.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

@TrackEvent(realTime = false, eventName = "live_chat_impression_show", logType = LogType.Visit, basic = false)
public class TrackLiveChatImpressionShow implements ProguardKeep {
    public String live_id = "";
    public String live_uid = "";
}
