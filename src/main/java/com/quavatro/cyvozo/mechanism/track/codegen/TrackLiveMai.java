/*
 * Non-realtime Click event live_mai with six string fields, live_id, live_uid, role, status,
 * wait_users and room_type, each starting empty rather than null.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

@TrackEvent(eventName = "live_mai", logType = LogType.Click, basic = false, realTime = false)
public class TrackLiveMai implements ProguardKeep {
    public String live_id = "";
    public String live_uid = "";
    public String role = "";
    public String status = "";
    public String wait_users = "";
    public String room_type = "";
}
