package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

/**
 * 相册封面引导tip曝光上报
 */

@TrackEvent(
        changeView = "user_albums_guide_show",
        titleText = false,
        hostHeadVisible = LogType.Visit,
        announcementView = false)
public class TrackUserAlbumsGuideShow implements ProguardKeep {


}
