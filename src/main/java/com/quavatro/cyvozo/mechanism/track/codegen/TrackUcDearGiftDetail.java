package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

/**
 * dearGift详情曝光
 */

@TrackEvent(
        changeView = "uc_dear_gift_detail",
        titleText = false,
        hostHeadVisible = LogType.Visit,
        announcementView = true)
public class TrackUcDearGiftDetail implements ProguardKeep {


}
