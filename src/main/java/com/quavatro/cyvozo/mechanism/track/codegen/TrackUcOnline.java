package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

/**
 * 个人中心 online 入口点击
 */

@TrackEvent(
        changeView = "uc_online",
        titleText = false,
        hostHeadVisible = LogType.Click,
        announcementView = false)
public class TrackUcOnline implements ProguardKeep {


}
