package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

/**
 * Click event "rec_filter" with no parameters.
 */
@TrackEvent(
        changeView="rec_filter",
        hostHeadVisible = LogType.Click,
        titleText = false,
        announcementView = false)
public class TrackRecFilter implements ProguardKeep {

}
