/*
 * Declares the Visit event uc_feed, which is not real-time, with two string fields that start
 * empty.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

/**
 * 个人中心动态曝光上报
 */

@TrackEvent(
        eventName = "uc_feed",
        basic = false,
        logType = LogType.Visit,
        realTime = false)
public class TrackUcFeed implements ProguardKeep {

    /**
     * feed 对应的uid
     */
    public String feed_uid = "";

    /**
     * A free-form String that stays empty unless it is set.
     */
    public String type = "";


}
