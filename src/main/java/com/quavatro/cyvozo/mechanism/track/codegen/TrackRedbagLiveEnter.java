/*
 * Holds the "redbag_live_enter" click event, with basic on. It carries the live id, the owner uid
 * and the user's role as a one-letter code: "s" host, "h" viewer, "m" admin.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

@TrackEvent(
        eventName="redbag_live_enter",
        logType = LogType.Click,
        basic = true,
        realTime = false)
public class TrackRedbagLiveEnter implements ProguardKeep {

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
