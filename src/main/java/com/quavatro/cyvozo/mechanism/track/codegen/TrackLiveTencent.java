package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

/**
 * 无参数的展示事件
 */
@TrackEvent(logType = LogType.Visit, basic = false, eventName = "live_tencent",
        realTime = false)
public class TrackLiveTencent implements ProguardKeep {
}
