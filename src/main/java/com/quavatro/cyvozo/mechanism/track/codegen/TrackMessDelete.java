package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

//  私信-删除某人聊天记录
@TrackEvent(logType = LogType.Click,basic = false,eventName = "mess_delete",realTime = false)
public class TrackMessDelete implements ProguardKeep {
}
