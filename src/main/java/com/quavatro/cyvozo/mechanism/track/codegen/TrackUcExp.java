package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

/**
 * 个人中心点击经验
 */

@TrackEvent(
        changeView = "uc_exp",
        titleText = false,
        hostHeadVisible = LogType.Click,
        announcementView = false)
public class TrackUcExp implements ProguardKeep {


}
