package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

/**
 * Event "feed_upload" logged as a click that carries make_stage, as TrackFeedTimeSelected also
 * does.
 */
@TrackEvent(hostHeadVisible = LogType.Click, titleText = false
        , changeView = "feed_upload", announcementView = false)
public class TrackFeedUpload implements ProguardKeep {

    public String make_stage = "";

}
