/*
 * Visit counterpart of the invite clicks, live_invite_show, not realTime, with live_id and
 * live_uid as its only fields.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

@TrackEvent(eventName = "live_invite_show", logType = LogType.Visit, basic = false, realTime = false)
public class TrackLiveInviteShow implements ProguardKeep {
    public String live_id = "";
    public String live_uid = "";
}
