package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

/**
 * Has no fields, so this event carries only the annotation settings and no extra keys.
 */
@TrackEvent(changeView = "live_hot_list", hostHeadVisible = LogType.Click, titleText = false, announcementView = false)
public class TrackLiveHotList implements ProguardKeep {
}
