package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

//  首页相遇曝光
@TrackEvent(logType = LogType.Visit,basic = false,eventName = "meet_show",realTime = false)
public class TrackMeetShow implements ProguardKeep {
}
