package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

/**
 * 点击相册封面tip开启上报
 */

@TrackEvent(
        eventName = "user_albums_tips_light",
        basic = false,
        logType = LogType.Click,
        realTime = false)
public class TrackUserAlbumsTipsLight implements ProguardKeep {


}
