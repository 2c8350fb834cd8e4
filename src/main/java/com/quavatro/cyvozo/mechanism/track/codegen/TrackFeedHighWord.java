package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

/**
 * Event "feed_high_word" is a Click type; make_stage starts empty, never null.
 */
@TrackEvent(hostHeadVisible = LogType.Click, titleText = false, changeView = "feed_high_word", announcementView = false)
public class TrackFeedHighWord implements ProguardKeep {
    public String make_stage = "";
}
