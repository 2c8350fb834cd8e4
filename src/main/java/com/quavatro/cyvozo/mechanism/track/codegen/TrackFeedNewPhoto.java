package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

/**
 * @description Feed → 选照片
 */
@TrackEvent(
        logType = LogType.Click,
        basic = false,
        eventName = "feed_new_photo",
        realTime = false
)
public class TrackFeedNewPhoto implements ProguardKeep {
}
