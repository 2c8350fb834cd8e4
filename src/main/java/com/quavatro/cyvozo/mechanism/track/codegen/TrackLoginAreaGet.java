package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

//埋点点位gps自动定位获取地区
@TrackEvent(hostHeadVisible = LogType.Action, titleText = false, changeView = "login_area_get", announcementView = false)
public class TrackLoginAreaGet implements ProguardKeep {
}
