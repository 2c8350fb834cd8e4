package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

/**
 * 个人中心点击录原声
 */

@TrackEvent(
        changeView = "uc_audio_record",
        titleText = false,
        hostHeadVisible = LogType.Click,
        announcementView = false)
public class TrackUcAudioRecord implements ProguardKeep {


}
