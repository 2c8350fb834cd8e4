package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

//埋点点位gps自动定位获取地区
@TrackEvent(logType = LogType.Action, basic = false, eventName = "login_area_get", realTime = false)
public class TrackLoginAreaGet implements ProguardKeep {
}
