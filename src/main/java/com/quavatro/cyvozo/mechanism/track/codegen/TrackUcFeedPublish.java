package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

/**
 * 个人中心动态发布点击
 */

@TrackEvent(
        changeView = "uc_feed_publish",
        titleText = false,
        hostHeadVisible = LogType.Click,
        announcementView = false)
public class TrackUcFeedPublish implements ProguardKeep {


}
