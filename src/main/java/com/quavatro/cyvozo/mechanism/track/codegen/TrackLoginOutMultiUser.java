package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

//埋点点位登录多用户时登出时登录埋点
@TrackEvent(logType = LogType.Click, basic = false, eventName = "login_out_multi_user", realTime = false)
public class TrackLoginOutMultiUser implements ProguardKeep {
}
