package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

/**
 * @description Feed → 纯文字
 */
@TrackEvent(
        logType = LogType.Click,
        basic = false,
        eventName = "feed_new_text",
        realTime = false
)
public class TrackFeedNewText implements ProguardKeep {
}
