/*
 * Non-realtime Click event live_invite_enter with only live_id and live_uid, the same shape as the
 * refresh and show invite events.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

@TrackEvent(eventName = "live_invite_enter", logType = LogType.Click, basic = false, realTime = false)
public class TrackLiveInviteEnter implements ProguardKeep {
    public String live_id = "";
    public String live_uid = "";
}
