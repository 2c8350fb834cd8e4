package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

/**
 * Logged as LogType.Visit under "user_profile_guide_win_show", with realTime true. The
 * type field defaults to the empty string.
 */
@TrackEvent(
        logType = LogType.Visit,
        basic = false,
        eventName = "user_profile_guide_win_show", 
        realTime = true
)
public class TrackUserProfileGuideWinShow implements ProguardKeep {
    public String type = "";
    
}
