/*
 * Payload for the live_close_recmd_show action event, not real-time; its six fields, online_users
 * included, are Strings that start empty, so callers turn counts into text before assigning them.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

@TrackEvent(realTime = false, eventName = "live_close_recmd_show", logType = LogType.Action, basic = false)
public class TrackLiveCloseRecmdShow implements ProguardKeep {
    public String live_id = "";
    public String live_uid = "";
    public String token = "";
    public String label = "";
    public String city = "";
    public String online_users = "";
}
