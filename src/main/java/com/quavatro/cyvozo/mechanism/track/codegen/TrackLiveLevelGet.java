package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

/**
 * Has no fields and uses the Click log type.
 */
@TrackEvent(changeView = "live_level_get", hostHeadVisible = LogType.Click, titleText = false, announcementView = false)
public class TrackLiveLevelGet implements ProguardKeep {
}
