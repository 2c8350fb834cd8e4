package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

//埋点点位选择地区
@TrackEvent(hostHeadVisible = LogType.Click, titleText = false, changeView = "login_area_click", announcementView = false)
public class TrackLoginAreaClick implements ProguardKeep {
}
