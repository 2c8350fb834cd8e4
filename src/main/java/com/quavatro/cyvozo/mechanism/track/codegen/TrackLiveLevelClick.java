package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

/**
 * Has no fields, so only the key and the annotation flags apply.
 */
@TrackEvent(changeView = "live_level_click", hostHeadVisible = LogType.Click, titleText = false, announcementView = false)
public class TrackLiveLevelClick implements ProguardKeep {
}
