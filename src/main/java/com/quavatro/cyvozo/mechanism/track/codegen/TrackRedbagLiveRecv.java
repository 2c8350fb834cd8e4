/*
 * Records the "redbag_live_recv" click event with the same fields and flags as
 * "redbag_live_enter". These are the live id, owner uid and a one-letter role, where "h" marks a
 * viewer.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

@TrackEvent(
        eventName="redbag_live_recv",
        logType = LogType.Click,
        basic = true,
        realTime = false)
public class TrackRedbagLiveRecv implements ProguardKeep {

    /**
    直播id
    */
    public String live_id = "";

    /**
    房主uid
    */
    public String live_uid = "";

    /**
    身份 s: 主播 h: 观众 m:管理员
    */
    public String role = "";
}
