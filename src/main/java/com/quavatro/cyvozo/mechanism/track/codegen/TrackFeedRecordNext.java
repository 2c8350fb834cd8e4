package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

/**
 * @description Feed → 录制 → 点击下一步
 */
@TrackEvent(
        logType = LogType.Click,
        basic = false,
        eventName = "feed_record_next",
        realTime = false
)
public class TrackFeedRecordNext implements ProguardKeep {
}
