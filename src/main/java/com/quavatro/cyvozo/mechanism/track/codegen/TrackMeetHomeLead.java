package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

//  首页引导房间抢房
@TrackEvent(logType = LogType.Click,basic = false,eventName = "meet_home_lead",realTime = false)
public class TrackMeetHomeLead implements ProguardKeep {
}
