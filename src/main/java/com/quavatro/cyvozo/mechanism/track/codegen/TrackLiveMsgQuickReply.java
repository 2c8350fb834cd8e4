package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

/**
 * source is a free string, and realTime is set true.
 */
@TrackEvent(eventName = "live_msg_quick_reply", logType = LogType.Click, basic = false, realTime = true)
public class TrackLiveMsgQuickReply implements ProguardKeep {
    public String live_id = "";
    public String live_uid = "";
    public String source = "";
}
