package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

/**
 * 社交视频匹配点击上报
 */

@TrackEvent(
        eventName = "social_vudio_match_click",
        basic = false,
        logType = LogType.Click,
        realTime = true)
public class TrackSocialVudioMatchClick implements ProguardKeep {


}
