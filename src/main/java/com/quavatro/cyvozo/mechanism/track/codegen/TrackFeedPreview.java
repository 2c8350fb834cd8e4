package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

/**
 * @description Feed → 预览
 */
@TrackEvent(
        logType = LogType.Click,
        basic = false,
        eventName = "feed_preview",
        realTime = true
)
public class TrackFeedPreview implements ProguardKeep {

    /**
     * feed的ID
     */
    public String feed_id = "";

    /**
     * 作者ID
     */
    public String feed_uid = "";

    /**
     * 视频、图集
     */
    public String type = "";

    /**
     * 页面进出场景
     */
    public String enter = "";
}
