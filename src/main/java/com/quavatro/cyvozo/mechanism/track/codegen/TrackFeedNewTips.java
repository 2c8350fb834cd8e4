package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

/**
 * @description Feed → 发布 → 点击发布提醒
 */
@TrackEvent(
        logType = LogType.Click,
        basic = false,
        eventName = "feed_new_tips",
        realTime = false
)
public class TrackFeedNewTips implements ProguardKeep {
}
