package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

/**
 * 点击其他直播间
 */
@TrackEvent(logType = LogType.Click, basic = false, eventName = "live_sliver",
        realTime = false)
public class TrackLiveSliver implements ProguardKeep {
}
