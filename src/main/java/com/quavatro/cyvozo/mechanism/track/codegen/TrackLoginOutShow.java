package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

//埋点点位登录多用户时登出时展示埋点
@TrackEvent(hostHeadVisible = LogType.Visit, titleText = false, changeView = "login_out_show", announcementView = false)
public class TrackLoginOutShow implements ProguardKeep {
}
