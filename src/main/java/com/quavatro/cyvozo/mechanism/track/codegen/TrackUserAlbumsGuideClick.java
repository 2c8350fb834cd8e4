package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

/**
 * 点击相册封面引导tip按钮
 */

@TrackEvent(
        eventName = "user_albums_guide_click",
        basic = false,
        logType = LogType.Click,
        realTime = false)
public class TrackUserAlbumsGuideClick implements ProguardKeep {


}
