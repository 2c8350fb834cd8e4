package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

/**
 * Title：城市弹窗出现--定位城市
 */
@TrackEvent(logType = LogType.Click, basic = false,
        eventName = "hall_locate_tip", realTime = false)
public class TrackHallLocateTip implements ProguardKeep {
}
