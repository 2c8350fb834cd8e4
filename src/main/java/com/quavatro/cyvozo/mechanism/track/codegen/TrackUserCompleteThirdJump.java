package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

/**
 * Logged as LogType.Click under "user_complete_third_jump". This class declares no fields, so the
 * event carries no values.
 */
@TrackEvent(
        hostHeadVisible = LogType.Click,
        titleText = false,
        changeView = "user_complete_third_jump",
        announcementView = false
)
public class TrackUserCompleteThirdJump implements ProguardKeep {
}
