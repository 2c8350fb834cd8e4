package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

/**
 * 点击喜欢的上报
 */

@TrackEvent(
        changeView = "uc_like_gift",
        titleText = false,
        hostHeadVisible = LogType.Click,
        announcementView = false)
public class TrackUcLikeGift implements ProguardKeep {


}
