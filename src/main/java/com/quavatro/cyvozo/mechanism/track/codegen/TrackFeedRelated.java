/*
 * Describes the non-real-time, non-basic click event feed_related, which carries the same two
 * string fields as feed_refer_click.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

/**
 * @description Feed → 相关视频
 */
@TrackEvent(
        logType = LogType.Click,
        basic = false,
        eventName = "feed_related",
        realTime = false
)
public class TrackFeedRelated implements ProguardKeep {
    /**
     * Starts as an empty string rather than null, as does feed_uid.
     */
    public String feed_id = "";
    public String feed_uid = "";
}
