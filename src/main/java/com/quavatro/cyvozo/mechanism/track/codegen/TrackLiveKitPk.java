package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

/**
 * Carries live_id only, with no live_uid field unlike most events here.
 */
@TrackEvent(changeView = "live_kit_pk", hostHeadVisible = LogType.Click, titleText = false, announcementView = false)
public class TrackLiveKitPk implements ProguardKeep {
    public String live_id = "";
}
