package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

//  首页排行点击
@TrackEvent(logType = LogType.Click,basic = false,eventName = "meet_ranklist",realTime = false)
public class TrackMeetRanklist implements ProguardKeep {
}
