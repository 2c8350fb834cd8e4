package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

//  创建房间点击
@TrackEvent(logType = LogType.Click,basic = false,eventName = "meet_create_room",realTime = false)
public class TrackMeetCreateRoom implements ProguardKeep {
}
