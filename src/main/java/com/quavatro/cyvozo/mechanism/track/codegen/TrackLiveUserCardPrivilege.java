package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

//埋点点位勋章特权的点击 日志
@TrackEvent(hostHeadVisible = LogType.Click, titleText = false, changeView = "live_user_card_privilege", announcementView = false)
public class TrackLiveUserCardPrivilege implements ProguardKeep {
}
