package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

/**
 * 无参数的点击事件
 */
@TrackEvent(logType = LogType.Click, basic = false, eventName = "live_tencent_click",
        realTime = false)
public class TrackLiveTencentClick implements ProguardKeep {
}
