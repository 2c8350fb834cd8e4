package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

// This code is automaticly compiled by Annotation Processing Code
@TrackEvent(
        hostHeadVisible = LogType.Click,
        titleText = false,
        changeView = "hall_near_gender",
        announcementView = false
)
public class TrackHallNearGender implements ProguardKeep {
}
