package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

/**
 * 个人信息页音频编辑点击
 */

@TrackEvent(
        eventName = "uc_edit_audio",
        basic = false,
        logType = LogType.Click,
        realTime = false)
public class TrackUcEditAudio implements ProguardKeep {


}
