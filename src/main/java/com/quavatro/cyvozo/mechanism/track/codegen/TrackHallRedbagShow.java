package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

// This code is automaticly compiled by Annotation Processing Code
@TrackEvent(
        hostHeadVisible = LogType.Visit,
        titleText = false,
        changeView = "hall_redbag_show",
        announcementView = false
)
public class TrackHallRedbagShow implements ProguardKeep {
    /**
     * Starts empty; the show event sends an empty link unless the caller assigns one.
     */
    public String link = "";
}
