package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

//埋点点位点击取消
@TrackEvent(logType = LogType.Click, basic = false, eventName = "login_out_cancel", realTime = false)
public class TrackLoginOutCancel implements ProguardKeep {
}
