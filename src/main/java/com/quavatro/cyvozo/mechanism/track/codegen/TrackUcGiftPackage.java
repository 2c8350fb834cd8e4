package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

/**
 * 个人中心礼物包裹点击上报
 */

@TrackEvent(
        changeView = "uc_gift_package",
        titleText = false,
        hostHeadVisible = LogType.Click,
        announcementView = false)
public class TrackUcGiftPackage implements ProguardKeep {


}
