package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

/**
 * 社交视频匹配曝光上报
 */

@TrackEvent(
        eventName = "social_video_match_show",
        basic = false,
        logType = LogType.Visit,
        realTime = true)
public class TrackSocialVideoMatchShow implements ProguardKeep {

    /**
     * 来源
     */
    public String source = "";


}
