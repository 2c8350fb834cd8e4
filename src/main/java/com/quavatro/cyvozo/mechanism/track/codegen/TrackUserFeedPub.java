package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

/**
 * Logged as LogType.Click under "user_feed_pub". The enter field below defaults to the empty
 * string.
 */
@TrackEvent(
        hostHeadVisible = LogType.Click,
        titleText = false,
        changeView = "user_feed_pub",
        announcementView = false
)
public class TrackUserFeedPub implements ProguardKeep {
    public String enter = "";
    
}
