package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

/**
 * Event "feed_follow_guide" is a Click type; its single field starts empty rather than null.
 */
@TrackEvent(hostHeadVisible = LogType.Click, titleText = false, changeView = "feed_follow_guide", announcementView = false)
public class TrackFeedFollowGuide implements ProguardKeep {
    public String guide_switch = "";
}
