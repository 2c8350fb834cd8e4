package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

/**
 * Logged as LogType.Visit under "user_wechat_guide_pop_show", with announcementView true. This
 * class declares no fields.
 */
@TrackEvent(
        hostHeadVisible = LogType.Visit,
        titleText = false,
        changeView = "user_wechat_guide_pop_show", 
        announcementView = true
)
public class TrackUserWechatGuidePopShow implements ProguardKeep {
}
