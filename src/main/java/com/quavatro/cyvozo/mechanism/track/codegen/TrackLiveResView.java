package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

/**
 * 直播-红包-详情页展示
 */
@TrackEvent(logType = LogType.Visit, basic = false, eventName = "live_res_view", realTime = false)
public class TrackLiveResView implements ProguardKeep {
}
