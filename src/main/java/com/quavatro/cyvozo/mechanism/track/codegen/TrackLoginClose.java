package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

//埋点点位贴片界面点击关闭按钮
@TrackEvent(hostHeadVisible = LogType.Click, titleText = true, changeView = "login_close", announcementView = false)
public class TrackLoginClose implements ProguardKeep {
}
