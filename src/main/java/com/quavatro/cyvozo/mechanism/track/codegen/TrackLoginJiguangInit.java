package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

//埋点点位进行极光初始化
@TrackEvent(logType = LogType.Action, basic = false, eventName = "login_jiguang_init", realTime = false)
public class TrackLoginJiguangInit implements ProguardKeep {
}
