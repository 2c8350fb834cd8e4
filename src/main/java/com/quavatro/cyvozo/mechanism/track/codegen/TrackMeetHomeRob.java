package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

//  主播申请抢房
@TrackEvent(hostHeadVisible = LogType.Click,titleText = false,changeView = "meet_home_rob",announcementView = false)
public class TrackMeetHomeRob implements ProguardKeep {
}
