package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

//埋点点位确认匹配弹窗展示
@TrackEvent(logType = LogType.Visit, basic = false, eventName = "match_waiting_show", realTime = true)
public class TrackMatchWaitingShow implements ProguardKeep {

}
