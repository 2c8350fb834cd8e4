package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

// This code is automaticly compiled by Annotation Processing Code
@TrackEvent(
        hostHeadVisible = LogType.Click,
        titleText = false,
        changeView = "hall_main_feed",
        announcementView = false
)
public class TrackHallMainFeed implements ProguardKeep {
}
