package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

//埋点点位选择地区
@TrackEvent(logType = LogType.Click, basic = false, eventName = "login_area_click", realTime = false)
public class TrackLoginAreaClick implements ProguardKeep {
}
