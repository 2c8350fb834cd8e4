/*
 * Declares the non-basic login_expire Action event, not real-time, carrying only the session in
 * use when it fired.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

//埋点点位应答失败切换服务器
@TrackEvent(logType = LogType.Action, basic = false, eventName = "login_expire", realTime = false)
public class TrackLoginExpire implements ProguardKeep {
    public String current_session = ""; //当前session
}
