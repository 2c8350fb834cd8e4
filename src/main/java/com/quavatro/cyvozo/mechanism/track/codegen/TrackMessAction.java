package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

//  私信房间||聊天室内点击用户头像昵称
@TrackEvent(logType = LogType.Click,basic = false,eventName = "mess_action",realTime = false)
public class TrackMessAction implements ProguardKeep {
}
