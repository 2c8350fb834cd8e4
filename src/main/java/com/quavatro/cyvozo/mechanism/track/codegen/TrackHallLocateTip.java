package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

/**
 * Title：城市弹窗出现--定位城市
 */
@TrackEvent(hostHeadVisible = LogType.Click, titleText = false,
        changeView = "hall_locate_tip", announcementView = false)
public class TrackHallLocateTip implements ProguardKeep {
}
