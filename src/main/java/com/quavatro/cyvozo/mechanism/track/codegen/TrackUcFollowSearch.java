package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

/**
 * 点击关注的搜索
 */

@TrackEvent(
        changeView = "uc_follow_search",
        titleText = false,
        hostHeadVisible = LogType.Click,
        announcementView = false)
public class TrackUcFollowSearch implements ProguardKeep {


}
