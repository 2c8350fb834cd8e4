package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

/**
 * Event "feed_make_auto" is a Click type and has no fields, so only the event itself is sent.
 */
@TrackEvent(hostHeadVisible = LogType.Click, titleText = false, changeView = "feed_make_auto", announcementView = false)
public class TrackFeedMakeAuto implements ProguardKeep {
}
