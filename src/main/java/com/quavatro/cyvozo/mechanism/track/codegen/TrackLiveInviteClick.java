package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

/**
 * Same fields as the invite-all event; only the eventName key separates them.
 */
@TrackEvent(eventName = "live_invite_click", logType = LogType.Click, basic = false, realTime = false)
public class TrackLiveInviteClick implements ProguardKeep {
    public String live_id = "";
    public String live_uid = "";
    public String invited_uid = "";
}
