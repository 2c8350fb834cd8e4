package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

/**
 * @description Feed → 发布 → 编辑界面
 */
@TrackEvent(
        logType = LogType.Visit,
        basic = true,
        eventName = "feed_new_publish_edit",
        realTime = true
)
public class TrackFeedNewPublishEdit implements ProguardKeep {

    /**
     * 页面进出场景
     */
    public String enter = "";
}
