package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

/**
 * 个人中心banner曝光上报
 */

@TrackEvent(
        changeView = "uc_banner_show",
        titleText = false,
        hostHeadVisible = LogType.Visit,
        announcementView = false)
public class TrackUcBannerShow implements ProguardKeep {


}
