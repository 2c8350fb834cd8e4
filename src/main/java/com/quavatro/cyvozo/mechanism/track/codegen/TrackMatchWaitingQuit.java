package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

//埋点点位匹配中页面点击退出按钮
@TrackEvent(hostHeadVisible = LogType.Click, titleText = false, changeView = "match_waiting_quit", announcementView = true)
public class TrackMatchWaitingQuit implements ProguardKeep {

}
