package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

/**
 * Logged as LogType.Click under "user_profile_guide_win_click". Unlike most events here, it sets
 * announcementView to true.
 */
@TrackEvent(
        hostHeadVisible = LogType.Click,
        titleText = false,
        changeView = "user_profile_guide_win_click", 
        announcementView = true
)
public class TrackUserProfileGuideWinClick implements ProguardKeep {
}
