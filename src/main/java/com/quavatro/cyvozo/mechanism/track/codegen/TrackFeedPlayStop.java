package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

/**
 * @description Feed → 播放视频 → 视频出现或消失
 */
@TrackEvent(
        logType = LogType.Click,
        basic = false,
        eventName = "feed_play_stop",
        realTime = false
)
public class TrackFeedPlayStop implements ProguardKeep {

    /**
     * resume、pause
     */
    public String action = "";
}
