/*
 * Describes the non-real-time, non-basic click event feed_refer_click; its payload is the two
 * public string fields below.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

/**
 * @description Feed → 引荐
 */
@TrackEvent(
        logType = LogType.Click,
        basic = false,
        eventName = "feed_refer_click",
        realTime = false
)
public class TrackFeedReferClick implements ProguardKeep {

    /**
     * Both fields start as empty strings, not null.
     */
    public String feed_id = "";

    public String feed_uid = "";
}
