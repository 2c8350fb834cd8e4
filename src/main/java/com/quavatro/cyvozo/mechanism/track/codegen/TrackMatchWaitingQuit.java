package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

//埋点点位匹配中页面点击退出按钮
@TrackEvent(logType = LogType.Click, basic = false, eventName = "match_waiting_quit", realTime = true)
public class TrackMatchWaitingQuit implements ProguardKeep {

}
