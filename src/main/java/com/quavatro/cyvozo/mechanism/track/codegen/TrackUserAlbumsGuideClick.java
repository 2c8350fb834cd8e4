package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

/**
 * 点击相册封面引导tip按钮
 */

@TrackEvent(
        changeView = "user_albums_guide_click",
        titleText = false,
        hostHeadVisible = LogType.Click,
        announcementView = false)
public class TrackUserAlbumsGuideClick implements ProguardKeep {


}
