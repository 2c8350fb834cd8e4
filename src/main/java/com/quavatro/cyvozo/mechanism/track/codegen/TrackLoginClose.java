package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

//埋点点位贴片界面点击关闭按钮
@TrackEvent(logType = LogType.Click, basic = true, eventName = "login_close", realTime = false)
public class TrackLoginClose implements ProguardKeep {
}
