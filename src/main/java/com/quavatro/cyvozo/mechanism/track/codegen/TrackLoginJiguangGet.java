package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

//埋点点位获取真实极光token
@TrackEvent(hostHeadVisible = LogType.Action, titleText = false, changeView = "login_jiguang_get", announcementView = false)
public class TrackLoginJiguangGet implements ProguardKeep {
}
