package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

/**
 * @description Feed → 发布 → 点击保存到手机
 */
@TrackEvent(
        logType = LogType.Click,
        basic = true,
        eventName = "feed_new_publish_save",
        realTime = true
)
public class TrackFeedNewPublishSave implements ProguardKeep {
}
