/*
 * Declares the real-time Click event social_video_match_function, with basic set to false, as a
 * bean of two string fields.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

/**
 * 社交视频匹配功能项点击上报
 */

@TrackEvent(
        eventName = "social_video_match_function",
        basic = false,
        logType = LogType.Click,
        realTime = true)
public class TrackSocialVideoMatchFunction implements ProguardKeep {

    /**
     * 来源
     */
    public String source = "";

    /**
     * Like source, this starts as an empty string rather than null when the caller leaves it
     * unset.
     */
    public String tab_key = "";


}
