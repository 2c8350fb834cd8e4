/*
 * Holds the gift_ua_request Action event with live_id, live_uid, status and ext; it shares all
 * four field names with gift_conf_check.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

/**
 * 主播发出跨房连麦邀请
 */
@TrackEvent(logType = LogType.Action, basic = false, eventName = "gift_ua_request", realTime = false)
public class TrackGiftUaRequest implements ProguardKeep {
    public String live_id = "";
    public String live_uid = "";
    public String status = "";
    public String ext = "";

}
