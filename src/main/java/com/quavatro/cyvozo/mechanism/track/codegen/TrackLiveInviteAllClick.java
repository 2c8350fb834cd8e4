/*
 * Non-realtime Click event live_invite_all_click carrying live_id, live_uid and invited_uid, all
 * empty strings by default.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

@TrackEvent(eventName = "live_invite_all_click", logType = LogType.Click, basic = false, realTime = false)
public class TrackLiveInviteAllClick implements ProguardKeep {
    public String live_id = "";
    public String live_uid = "";
    public String invited_uid = "";
}
