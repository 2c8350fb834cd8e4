package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

//埋点点位勋章特权的点击 日志
@TrackEvent(logType = LogType.Click, basic = false, eventName = "live_user_card_privilege", realTime = false)
public class TrackLiveUserCardPrivilege implements ProguardKeep {
}
