package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

//埋点点位弹窗点击
@TrackEvent(logType = LogType.Click, basic = false, eventName = "login_out_click", realTime = false)
public class TrackLoginOutClick implements ProguardKeep {
}
