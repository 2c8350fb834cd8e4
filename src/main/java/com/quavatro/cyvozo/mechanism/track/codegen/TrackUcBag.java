package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

/**
 * 个人中心点击背包
 */

@TrackEvent(
        changeView = "uc_bag",
        titleText = false,
        hostHeadVisible = LogType.Click,
        announcementView = false)
public class TrackUcBag implements ProguardKeep {


}
