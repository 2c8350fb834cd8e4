/*
 * Click event live_invite_refresh carrying live_id and live_uid, both defaulting to empty so an
 * unset field holds empty rather than null.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

@TrackEvent(eventName = "live_invite_refresh", logType = LogType.Click, basic = false, realTime = false)
public class TrackLiveInviteRefresh implements ProguardKeep {
    public String live_id = "";
    public String live_uid = "";
}
