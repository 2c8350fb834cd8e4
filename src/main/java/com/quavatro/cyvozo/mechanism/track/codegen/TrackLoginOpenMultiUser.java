package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

//埋点点位返回多用户界面时点击打开埋点
@TrackEvent(logType = LogType.Visit, basic = false, eventName = "login_open_multi_user", realTime = false)
public class TrackLoginOpenMultiUser implements ProguardKeep {
}
