package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

/**
 * Logged as LogType.Click under "user_profile_guide_win_click". Unlike most events here, it sets
 * realTime to true.
 */
@TrackEvent(
        logType = LogType.Click,
        basic = false,
        eventName = "user_profile_guide_win_click", 
        realTime = true
)
public class TrackUserProfileGuideWinClick implements ProguardKeep {
}
