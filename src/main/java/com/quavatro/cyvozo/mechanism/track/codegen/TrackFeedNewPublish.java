package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

/**
 * @description Feed → 点击发布
 */
@TrackEvent(
        logType = LogType.Click,
        basic = false,
        eventName = "feed_new_publish",
        realTime = false
)
public class TrackFeedNewPublish implements ProguardKeep {

    /**
     * 进出场景
     */
    public String enter = "";

    /**
     * 对应等级标识
     */
    public String grade_id = "";
}
