package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

//埋点点位登录失败弹窗“点击重新获取我们无法获取您的手机号码，是否确认使用mobile 账号？”
@TrackEvent(logType = LogType.Click, basic = false, eventName = "login_failed_show_click", realTime = true)
public class TrackLoginFailedShowClick implements ProguardKeep {
}
