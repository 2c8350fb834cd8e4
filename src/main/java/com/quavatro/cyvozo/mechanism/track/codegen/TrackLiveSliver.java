package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

/**
 * 点击其他直播间
 */
@TrackEvent(hostHeadVisible = LogType.Click, titleText = false, changeView = "live_sliver",
        announcementView = false)
public class TrackLiveSliver implements ProguardKeep {
}
