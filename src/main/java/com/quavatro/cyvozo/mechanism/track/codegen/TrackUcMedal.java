package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

/**
 * 勋章列表曝光
 */

@TrackEvent(
        changeView = "uc_medal",
        titleText = false,
        hostHeadVisible = LogType.Visit,
        announcementView = false)
public class TrackUcMedal implements ProguardKeep {


}
