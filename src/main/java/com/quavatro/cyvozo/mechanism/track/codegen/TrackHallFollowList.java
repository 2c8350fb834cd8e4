package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

/**
 * 关注-关注列表点击
 */
@TrackEvent(hostHeadVisible = LogType.Click, titleText = false,
        changeView = "hall_follow_list", announcementView = false)
public class TrackHallFollowList implements ProguardKeep {
}
