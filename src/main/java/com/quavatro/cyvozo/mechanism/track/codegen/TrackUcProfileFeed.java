/*
 * Declares the Visit event uc_profile_feed, which is not real-time, with three string fields.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

/**
 * 个人主页曝光
 */

@TrackEvent(
        eventName = "uc_profile_feed",
        basic = false,
        logType = LogType.Visit,
        realTime = false)
public class TrackUcProfileFeed implements ProguardKeep {

    /**
     * 主页所属 uid
     */
    public String obj_uid = "";

    /**
     * Holds an empty string until the caller assigns a value.
     */
    public String page = "";

    /**
     * Likewise starts as an empty string rather than null.
     */
    public String enter = "";


}
