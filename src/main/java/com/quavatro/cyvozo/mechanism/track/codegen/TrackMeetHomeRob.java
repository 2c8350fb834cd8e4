package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

//  主播申请抢房
@TrackEvent(logType = LogType.Click,basic = false,eventName = "meet_home_rob",realTime = false)
public class TrackMeetHomeRob implements ProguardKeep {
}
