package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

//埋点点位弹窗点击
@TrackEvent(hostHeadVisible = LogType.Click, titleText = false, changeView = "login_out_click", announcementView = false)
public class TrackLoginOutClick implements ProguardKeep {
}
