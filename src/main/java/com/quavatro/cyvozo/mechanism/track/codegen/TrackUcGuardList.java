package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

/**
 * 守护者列表点击上报
 */

@TrackEvent(
        changeView = "uc_guard_list",
        titleText = false,
        hostHeadVisible = LogType.Click,
        announcementView = false)
public class TrackUcGuardList implements ProguardKeep {


}
