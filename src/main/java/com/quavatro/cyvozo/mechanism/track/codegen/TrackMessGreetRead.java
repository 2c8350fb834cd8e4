package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

//  私信-打招呼已读回复
@TrackEvent(logType = LogType.Click,basic = false,eventName = "mess_greet_read",realTime = false)
public class TrackMessGreetRead implements ProguardKeep {
}
