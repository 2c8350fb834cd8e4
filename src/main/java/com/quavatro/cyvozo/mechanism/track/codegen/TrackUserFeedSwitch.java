package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

/**
 * Logged as LogType.Click under "user_feed_switch". The mode field defaults to the empty string.
 */
@TrackEvent(
        hostHeadVisible = LogType.Click,
        titleText = false,
        changeView = "user_feed_switch",
        announcementView = false
)
public class TrackUserFeedSwitch implements ProguardKeep {
    public String mode = "";
    
}
