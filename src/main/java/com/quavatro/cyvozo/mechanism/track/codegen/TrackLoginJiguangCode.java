/*
 * Declares the non-basic login_jiguang_code Action event, not real-time, with one string field for
 * the code returned.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

//埋点点位拉起极光授权
@TrackEvent(logType = LogType.Action, basic = false, eventName = "login_jiguang_code", realTime = false)
public class TrackLoginJiguangCode implements ProguardKeep {
    public String code = ""; //返回值
}
