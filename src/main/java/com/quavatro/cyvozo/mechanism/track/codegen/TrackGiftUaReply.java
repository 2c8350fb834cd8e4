/*
 * Holds the gift_ua_reply Action event with live_id, live_uid and ext; it has no status field,
 * unlike gift_ua_request.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

/**
 * 主播响应跨房连麦
 */
@TrackEvent(logType = LogType.Action, basic = false, eventName = "gift_ua_reply", realTime = false)
public class TrackGiftUaReply implements ProguardKeep {
    public String live_id = "";
    public String live_uid = "";
    public String ext = "";

}
