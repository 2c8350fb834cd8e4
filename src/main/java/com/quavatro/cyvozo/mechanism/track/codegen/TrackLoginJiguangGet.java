package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

//埋点点位获取真实极光token
@TrackEvent(logType = LogType.Action, basic = false, eventName = "login_jiguang_get", realTime = false)
public class TrackLoginJiguangGet implements ProguardKeep {
}
