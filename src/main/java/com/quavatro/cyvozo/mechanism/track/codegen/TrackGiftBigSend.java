/*
 * Carries the gift_big_send click event, not flagged realTime, with room, token, gift and page and
 * pos fields that all start as empty strings.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

/**
 * 送大礼物
 */
@TrackEvent(logType = LogType.Click, basic = false, eventName = "gift_big_send", realTime = false)
public class TrackGiftBigSend implements ProguardKeep {
    public String live_id = "";
    public String live_uid = "";
    public String token = "";
    public String gift_id = "";
    public String page = "";
    public String pos = "";

}
