package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

/**
 * Click event mess_user_profile with no fields; only the annotation values are recorded.
 */
@TrackEvent(hostHeadVisible = LogType.Click, titleText = false, changeView = "mess_user_profile", announcementView = false)
public class TrackMessUserProfile implements ProguardKeep {
}
