package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

/**
 * @description Feed → 播放视频 → 点击进度条
 */
@TrackEvent(
        logType = LogType.Click,
        basic = false,
        eventName = "feed_play_bar",
        realTime = false
)
public class TrackFeedPlayBar implements ProguardKeep {
}
