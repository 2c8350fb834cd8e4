package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

/**
 * 点击关注的搜索
 */

@TrackEvent(
        eventName = "uc_follow_search",
        basic = false,
        logType = LogType.Click,
        realTime = false)
public class TrackUcFollowSearch implements ProguardKeep {


}
