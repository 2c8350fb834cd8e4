/*
 * Declares the non-basic login_extend Action event, not real-time, pairing the current session
 * with the one fetched in its place.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

//埋点点位服务区自动扩充
@TrackEvent(logType = LogType.Action, basic = false, eventName = "login_extend", realTime = false)
public class TrackLoginExtend implements ProguardKeep {
    public String old_session = ""; //当前session
    public String next_session = ""; //动态拉取到的新session，为空表示没有取到
}
